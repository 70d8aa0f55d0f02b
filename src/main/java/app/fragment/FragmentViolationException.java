/*
 * Runtime exception carrying the Fragment it concerns with its message; the fragment argument
 * passes through Intrinsics.e before being stored.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

import app.internal.Intrinsics;

public final class FragmentViolationException extends RuntimeException {
    public final Fragment fragment;

    public FragmentViolationException(Fragment fragment, String message) {
        super(message);
        Intrinsics.e(fragment, "fragment");
        this.fragment = fragment;
    }
}
