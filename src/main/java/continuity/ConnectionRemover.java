/*
 * Resets the socket manager of the ContinuityConnection passed as the second argument and returns
 * that same connection, ignoring the key.
 */
package continuity;

import java.util.function.BiFunction;

public final class ConnectionRemover implements BiFunction {
	public ConnectionRemover() {

	}

	@Override
	public final Object apply(Object obj1, Object obj2) {
		String key = (String) obj1;
        ContinuityConnection value = (ContinuityConnection) obj2;
		value.socketManager.reset();

		return value;
	}
}
