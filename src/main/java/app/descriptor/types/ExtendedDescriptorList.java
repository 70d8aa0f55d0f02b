/*
 * Declares no members of its own beyond DescriptorMarker.
 */
package app.descriptor.types;

public interface ExtendedDescriptorList extends DescriptorMarker {
}
