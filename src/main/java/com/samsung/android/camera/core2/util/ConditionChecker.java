package com.samsung.android.camera.core2.util;

import android.util.Rational;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Provide utility functions for precondition checking and unifying error messages.
 */
public final class ConditionChecker {

    /**
     * Throws IllegalArgumentException with no message, not NullPointerException.
     */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new IllegalArgumentException();
        }
        return object;
    }

    /**
     * A String argument binds to the identifier overload below, which appends " must not be null".
     * Only a non-String message is used verbatim.
     */
    public static <T> T checkNotNull(T object, Object message) {
        if (object == null) {
            throw new IllegalArgumentException(String.valueOf(message));
        }

        return object;
    }

    public static <T> T checkNotNull(T object, String identifier) {
        if (object == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        return object;
    }

    public static int checkPositive(int value, String identifier) {
        if (value <= 0) {
            throw new IllegalArgumentException(identifier + " must be positive");
        }
        return value;
    }

    public static int checkNonnegative(int value, String identifier) {
        if (value < 0) {
            throw new IllegalArgumentException(identifier + " must not be negative");
        }

        return value;
    }

    public static long checkNonnegative(long value, String identifier) {
        if (value < 0L) {
            throw new IllegalArgumentException(identifier + " must not be negative");
        }

        return value;
    }

    /**
     * NaN is not less than 0, so it passes.
     */
    public static float checkNonnegative(float value, String identifier) {
        if (value < 0f) {
            throw new IllegalArgumentException(identifier + " must not be negative");
        }

        return value;
    }

    /**
     * Both bounds are inclusive, and NaN passes both tests. If min > max, every value fails. %f
     * prints six decimals, e.g. "[0.000000, 1.000000]".
     */
    public static float checkInRange(float value, float min, float max, String identifier) {
        if (value < min) {
            throw new IllegalArgumentException(String.format(Locale.UK, "%s is out of range of [%f, %f] "
                    + "(too low)", identifier, min, max));
        }

        if (value > max) {
            throw new IllegalArgumentException(String.format(Locale.UK, "%s is out of range of [%f, %f] "
                    + "(too high)", identifier, min, max));
        }

        return value;
    }

    /**
     * Locale.UK keeps the digits ASCII whatever the device locale is.
     */
    public static int checkInRange(int value, int min, int max, String identifier) {
        if (value < min) {
            throw new IllegalArgumentException(String.format(Locale.UK, "%s is out of range of [%d, %d] "
                    + "(too low)", identifier, min, max));
        }

        if (value > max) {
            throw new IllegalArgumentException(String.format(Locale.UK, "%s is out of range of [%d, %d] "
                    + "(too high)", identifier, min, max));
        }

        return value;
    }

    /**
     * As with checkNotNull, a String argument selects the next overload, which reports null and
     * empty separately.
     */
    public static CharSequence checkNotEmpty(CharSequence value, Object message) {
        if (value == null || value.length() < 1) {
            throw new IllegalArgumentException(String.valueOf(message));
        }

        return value;
    }

    public static CharSequence checkNotEmpty(CharSequence value, String identifier) {
        if (value == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        if (value.length() < 1) {
            throw new IllegalArgumentException(identifier + " is empty string");
        }

        return value;
    }

    /**
     * Checks capacity, not remaining, so a buffer read to its limit still passes.
     */
    public static ByteBuffer checkNotEmpty(ByteBuffer value, String identifier) {
        if (value == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        if (value.capacity() < 1) {
            throw new IllegalArgumentException(identifier + " is empty byteBuffer");
        }

        return value;
    }

    public static <K, V> Map<K, V> checkNotEmpty(Map<K, V> map, String identifier) {
        if (map == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        if (map.isEmpty()) {
            throw new IllegalArgumentException(identifier + " is empty map");
        }

        return map;
    }

    public static <T> List<T> checkNotEmpty(List<T> list, String identifier) {
        if (list == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        if (list.isEmpty()) {
            throw new IllegalArgumentException(identifier + " is empty list");
        }
        return list;
    }

    private ConditionChecker() {
    }

    /**
     * Check that an argument is within the range
     *
     * @param argument   the argument
     * @param min        the lower bound of the valid range
     * @param max        the upper bound of the valid range
     */
    public static int checkArgumentInRange(int argument, int min, int max, String identifier) {
        // Unlike checkInRange, the message includes the value, e.g. "index(5) is out of range of
        // [0, 3] (too high)". It formats with the default locale.
        if (argument < min) {
            throw new IllegalArgumentException(
                    String.format("%s(%d) is out of range of " + "[%d, %d] (too low)",
                                  identifier, argument, min, max));
        }
        if (argument > max) {
            throw new IllegalArgumentException(
                    String.format("%s(%d) is out of range of " + "[%d, %d] (too high)",
                                  identifier, argument, min, max));
        }

        return argument;
    }

    /**
     * Check that an argument is not negative.
     *
     * @param argument   the argument
     * @param identifier the message used if the check fails
     */
    public static int checkArgumentNonNegative(int argument, String identifier) {
        // The identifier is used as the whole message, with nothing appended.
        if (argument < 0) {
            throw new IllegalArgumentException(identifier);
        }

        return argument;
    }

    /**
     * Check that an argument element is contained within array of valid elements.
     *
     * @param validList      the valid elements in list
     * @param identification description of the argument
     */
    public static <T> T checkArrayElementsContainsValue(T argument, T[] validList,
                                                        String identification) {
        if (argument == null) {
            throw new IllegalArgumentException(identification + " must not be null");
        }

        if (validList == null) {
            throw new IllegalArgumentException(identification + " list must not be null");
        }

        // Compares with argument.equals, so array elements match only by identity. An empty
        // validList always throws.
        for (T item : validList) {
            if (argument.equals(item)) {
                return argument;
            }
        }
        throw new IllegalArgumentException(
                String.format(Locale.UK, "%s(%s) must be one of %s", identification, argument,
                              Arrays.deepToString(validList)));

    }

    /**
     * Check that array elements are non-null.
     *
     * @param value      the array
     * @param identifier the name of the array argument
     * @throws IllegalArgumentException if any of the array elements were null
     *                                  (array itself cannot be null)
     */
    public static <T> T[] checkArrayElementsNotNull(T[] value, String identifier) {
        if (value == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        for (int i = 0; i < value.length; ++i) {
            if (value[i] == null) {
                throw new IllegalArgumentException(
                        String.format(Locale.UK, "%s[%d] must not be null", identifier, i));
            }
        }

        return value;
    }

    /**
     * Check that the argument is an array and it has a length greater than 0.
     *
     * @param value      the array to be verified
     * @param identifier the name of the array argument
     * @throws IllegalArgumentException if the length of array is 0
     *                                  (array itself cannot be null)
     */
    public static <T> T[] checkArrayLengthNotZero(T[] value, String identifier) {
        if (value == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        if (value.length < 1) {
            throw new IllegalArgumentException(identifier + " length must not be zero");
        }

        return value;
    }

    /**
     * Check that an argument is an array type.
     *
     * @param argument   the argument (must not be {@code null})
     * @param identifier the name of the argument
     */
    public static <T> T checkArrayType(T argument, String identifier) {
        if (argument == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }
        // Primitive arrays such as int[] pass as well.
        if (!argument.getClass().isArray()) {
            throw new IllegalArgumentException(identifier + " is not array type");
        }

        return argument;
    }

    /**
     * Check that elements within this collection are non-null.
     *
     * @param value      the collection
     * @param identifier the name of the collection argument
     * @throws IllegalArgumentException if any of the collection elements were null
     *                                  (collection itself cannot be null)
     */
    public static <T> Collection<T> checkCollectionElementsNotNull(
            Collection<T> value, String identifier) {
        if (value == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        long elementCount = 0L;

        // The reported index is the position in iteration order, which for an unordered collection
        // is not a stable slot.
        for (T elem : value) {
            if (elem == null) {
                throw new IllegalArgumentException(
                        String.format(Locale.UK, "%s[%d] must not be null", identifier,
                                      elementCount));
            }

            ++elementCount;
        }

        return value;
    }

    /**
     * Check that the collection has a minimum number of elements.
     */
    public static <T> Collection<T> checkCollectionMinimumSize(
            Collection<T> collection, int minimumSize, String identifier) {
        if (collection == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }

        // A size equal to minimumSize passes. A minimumSize of 0 or less accepts any non-null
        // collection.
        if (collection.size() < minimumSize) {
            throw new IllegalArgumentException(identifier + " size is less then " + minimumSize);
        }

        return collection;
    }

    public static Rational checkDenominator(Rational argument, String identifier) {
        if (argument == null) {
            throw new IllegalArgumentException(identifier + " must not be null");
        }
        // Rational stores NaN and the infinities with denominator 0, so those values are rejected
        // too.
        if (argument.getDenominator() == 0) {
            throw new IllegalArgumentException(identifier + " must not have zero denominator");
        }

        return argument;
    }
}
