/*
 * Exposes one shared StreamSessionBuilder, created once when this class is initialized.
 */
package app.stream.session;

public abstract class StreamSessionBuilderHolder {
	public static final StreamSessionBuilder builder = new StreamSessionBuilder();
}
