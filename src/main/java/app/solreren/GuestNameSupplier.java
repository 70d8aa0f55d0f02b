/*
 * Supplies the fixed name "Guest" on every get call.
 */
package app.solreren;

import java.util.function.Supplier;

public final class GuestNameSupplier implements Supplier {
    @Override
    public final Object get() {
        return "Guest";
    }
}
