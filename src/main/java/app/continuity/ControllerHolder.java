/*
 * Wraps a single GuestStreamHostController in a final field so it can be passed around as one
 * object.
 */
package app.continuity;

public final class ControllerHolder {
    public final GuestStreamHostController controller;

    public ControllerHolder(GuestStreamHostController guestStreamHostController) {
        this.controller = guestStreamHostController;
    }
}
