/*
 * Holds one shared CapabilityKey named "ResolutionAnchorProvider", created with argument 0.
 */
package descriptor.utils;

import descriptors.CapabilityKey;

public abstract class ResolutionAnchors {
    public static final CapabilityKey resolutionAnchorProvider = new CapabilityKey(0, "ResolutionAnchorProvider");
}
