/*
 * Answers questions about inline and value classes from a class descriptor's representation. A
 * class counts as inline when its representation is InlineClassRepresentation, and as a value
 * class when it is either that or MultiFieldRepresentation. The other checks build on this test: a
 * type through its classifier, a property through its container's underlying property name, and an
 * accessor through its corresponding property.
 */
package descriptor.utils;

import accessors.PropertyAccessor;
import accessors.PropertyAccessorImpl;

import descriptors.ClassDescriptor;
import descriptors.ClassRepresentation;
import descriptors.ClassifierDescriptor;
import descriptors.DeclarationDescriptor;
import descriptors.InlineClassRepresentation;
import descriptors.MultiFieldRepresentation;
import descriptors.PropertyAccessorDescriptor;
import descriptors.PropertyDescriptor;
import descriptors.VariableDescriptor;

import jvm.JvmAbi;

import names.FqName;
import names.FqNames;
import names.Name;

import runtime.Intrinsics;

import types.KotlinType;
import types.UnderlyingType;

public abstract class DescriptorUtilsKt {
    static {
        // Builds the FqName for kotlin.jvm.JvmInline once, when the class loads; the result is not
        // kept.
        FqNames.fromFqName(new FqName("kotlin.jvm.JvmInline"));
    }

    /**
     * Anything that is not a PropertyAccessor gives false; otherwise the answer is whether its
     * corresponding property is the underlying property of an inline class.
     */
    public static final boolean isInlineClassPropertyAccessor(PropertyAccessorDescriptor propertyAccessorDescriptor) {
        Intrinsics.checkNotNullParameter(propertyAccessorDescriptor, "<this>");
        if (!(propertyAccessorDescriptor instanceof PropertyAccessor)) {
            return false;
        }
        PropertyDescriptor propertyDescriptor = ((PropertyAccessorImpl) ((PropertyAccessor) propertyAccessorDescriptor)).getCorrespondingProperty();
        Intrinsics.checkNotNullExpressionValue(propertyDescriptor, "correspondingProperty");
        return isUnderlyingPropertyOfInlineClass(propertyDescriptor);
    }

    /**
     * True only for a ClassDescriptor whose representation is InlineClassRepresentation; any other
     * descriptor, including a constructor descriptor, gives false.
     */
    public static final boolean isInlineClassConstructor(DeclarationDescriptor declarationDescriptor) {
        Intrinsics.checkNotNullParameter(declarationDescriptor, "<this>");
        return (declarationDescriptor instanceof ClassDescriptor) && ((ClassDescriptor) declarationDescriptor).getRepresentation() instanceof InlineClassRepresentation;
    }

    /**
     * A type with no classifier gives false.
     */
    public static final boolean isInlineClassType(KotlinType kotlinType) {
        ClassifierDescriptor classifier = kotlinType.getConstructor().getClassifier();
        if (classifier != null) {
            return isInlineClassConstructor(classifier);
        }
        return false;
    }

    /**
     * True when the variable has no receiver and its name equals the underlying property name of
     * the inline class that contains it.
     */
    public static final boolean isUnderlyingPropertyOfInlineClass(VariableDescriptor variableDescriptor) {
        Name name;
        // A variable with a receiver parameter, such as an extension property, is never the
        // underlying property.
        if (variableDescriptor.getReceiverParameter() != null) {
            return false;
        }
        DeclarationDescriptor container = variableDescriptor.getContainingDeclaration();
        ClassDescriptor classDescriptor = container instanceof ClassDescriptor ? (ClassDescriptor) container : null;
        if (classDescriptor == null) {
            name = null;
        } else {
            int i = JvmAbi.initMarker;
            ClassRepresentation representation = classDescriptor.getRepresentation();
            InlineClassRepresentation inlineClassRepresentation = representation instanceof InlineClassRepresentation ? (InlineClassRepresentation) representation : null;
            name = inlineClassRepresentation == null ? null : inlineClassRepresentation.underlyingPropertyName;
        }
        // When the container is not an inline class, name stays null and the variable's name is
        // compared with null.
        return Intrinsics.areEqual(name, variableDescriptor.getName());
    }

    /**
     * A value class is either inline or has MultiFieldRepresentation; any other descriptor gives
     * false.
     */
    public static final boolean isValueClassDescriptor(DeclarationDescriptor declarationDescriptor) {
        return isInlineClassConstructor(declarationDescriptor) || ((declarationDescriptor instanceof ClassDescriptor) && ((ClassDescriptor) declarationDescriptor).getRepresentation() instanceof MultiFieldRepresentation);
    }

    /**
     * Returns null when the classifier is not a class or the class is not inline; otherwise it
     * returns that representation's underlying type.
     */
    public static final UnderlyingType getInlineClassUnderlyingType(KotlinType kotlinType) {
        Intrinsics.checkNotNullParameter(kotlinType, "<this>");
        ClassifierDescriptor classifier = kotlinType.getConstructor().getClassifier();
        ClassDescriptor classDescriptor = classifier instanceof ClassDescriptor ? (ClassDescriptor) classifier : null;
        if (classDescriptor == null) {
            return null;
        }
        int i = JvmAbi.initMarker;
        ClassRepresentation representation = classDescriptor.getRepresentation();
        InlineClassRepresentation inlineClassRepresentation = representation instanceof InlineClassRepresentation ? (InlineClassRepresentation) representation : null;
        if (inlineClassRepresentation == null) {
            return null;
        }
        return (UnderlyingType) inlineClassRepresentation.underlyingType;
    }
}
