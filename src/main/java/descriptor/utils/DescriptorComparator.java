/*
 * Orders declaration descriptors by kind, with higher ranks first, and then by name;
 * DESCRIPTOR_ORDER is the shared kind-0 comparator. Any other kind compares class descriptors by
 * their JVM names through CameraEventListener.compare.
 */
package descriptor.utils;

import annotations.AnnotationOwner;

import descriptors.ClassDescriptor;
import descriptors.ConstructorDescriptor;
import descriptors.DeclarationDescriptor;
import descriptors.PropertyAccessorDescriptor;
import descriptors.PropertyDescriptor;

import jvm.JvmAbi;

import listeners.CameraEventListener;

import java.util.Comparator;

public final class DescriptorComparator implements Comparator {
    public static final DescriptorComparator DESCRIPTOR_ORDER = new DescriptorComparator(0);
    public final int kind;

    public DescriptorComparator(int i) {
        this.kind = i;
    }

    /**
     * Ranks: enum entry 8, constructor 7, property without receiver 6, with receiver 5, accessor
     * without receiver 4, with receiver 3, class 2, AnnotationOwner 1, anything else 0. The enum
     * check runs first, so an enum entry keeps 8 whatever else it is.
     */
    public static int getDescriptorOrder(DeclarationDescriptor declarationDescriptor) {
        if (DescriptorChecks.isEnumEntry(declarationDescriptor)) {
            return 8;
        }
        if (declarationDescriptor instanceof ConstructorDescriptor) {
            return 7;
        }
        if (declarationDescriptor instanceof PropertyDescriptor) {
            if (((PropertyDescriptor) declarationDescriptor).getReceiverParameter() == null) {
                return 6;
            }
            return 5;
        } else if (declarationDescriptor instanceof PropertyAccessorDescriptor) {
            PropertyAccessorDescriptor propertyAccessorDescriptor = (PropertyAccessorDescriptor) declarationDescriptor;
            if (propertyAccessorDescriptor.getReceiverParameter() == null) {
                return 4;
            }
            return 3;
        } else if (declarationDescriptor instanceof ClassDescriptor) {
            return 2;
        } else {
            if (declarationDescriptor instanceof AnnotationOwner) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                DeclarationDescriptor declarationDescriptor = (DeclarationDescriptor) obj;
                DeclarationDescriptor declarationDescriptor2 = (DeclarationDescriptor) obj2;
                // The second rank minus the first, so higher ranks sort first: a constructor (7)
                // against a class (2) gives 2 - 7 = -5, putting the constructor first.
                int compare = getDescriptorOrder(declarationDescriptor2) - getDescriptorOrder(declarationDescriptor);
                Integer num = null;
                if (compare != 0) {
                    num = Integer.valueOf(compare);
                } else if (!DescriptorChecks.isEnumEntry(declarationDescriptor) || !DescriptorChecks.isEnumEntry(declarationDescriptor2)) {
                    int compareTo = declarationDescriptor.getName().identifier.compareTo(declarationDescriptor2.getName().identifier);
                    if (compareTo != 0) {
                        num = Integer.valueOf(compareTo);
                    }
                }
                if (num != null) {
                    return num.intValue();
                }
                return 0;
            default:
                return CameraEventListener.compare(JvmAbi.getJvmName((ClassDescriptor) obj).asString(), JvmAbi.getJvmName((ClassDescriptor) obj2).asString());
        }
    }
}
