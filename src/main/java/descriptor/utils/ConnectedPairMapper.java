/*
 * Mapper bound to a listener and a fixed first fragment. Applying it to a second fragment calls
 * connect(first, second) and returns Unit.INSTANCE.
 */
package descriptor.utils;

import core.Unit;

import descriptors.PackageFragment;

import functions.Mapper;

import listeners.CameraEventListener;

import runtime.Intrinsics;

public final class ConnectedPairMapper implements Mapper {
    public final CameraEventListener collector;
    public final PackageFragment first;

    public ConnectedPairMapper(CameraEventListener collector, PackageFragment first) {
        this.collector = collector;
        this.first = first;
    }

    @Override
    public final Object apply(Object obj) {
        PackageFragment second = (PackageFragment) obj;
        CameraEventListener collector = this.collector;
        // getClass() acts as a null check, throwing before any other work if the listener is null.
        collector.getClass();
        PackageFragment first = this.first;
        // Both fragments are null-checked before connect runs, so a null input throws instead of
        // reaching the listener.
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(second, "second");
        collector.connect(first, second);
        return Unit.INSTANCE;
    }
}
