package com.elrorio.util.reflect;

import com.elrorio.util.Checks;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.Transform;

import java.lang.reflect.Field;

/**
 * Class offering convenience methods for getting the value of a field inside
 * an object.
 * 
 * @param <T> the type of value to read.
 * @see FieldFinder
 */
public class FieldValueReader<T> extends Transform<Object, T> {

    /**
     * Prefix of the string representation of this object.
     */
    private static final String finderString;

    /**
     * Criteria to check fields against.
     */
    private final Predicate<? super Field> filter;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 82;
                    break;
                case 4:
                    key = 33;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (38 ^ key));
        }
        finderString = new String(chars).intern();
    }

    /**
     * Gets the value of a field contained within the supplied <code>target</code>.
     * 
     * @param target an object whose field values to read.
     * @param fieldFilter the filter to use when finding the field to read.
     * @param <T> the type of the field value.
     * @return an instance of <code>T</code> unless reading the field matching
     *         the <code>filter</code> throws some type of exception, in which
     *         case a {@link ReflectionException} is thrown.
     * @throws ReflectionException if the field value cannot be read.
     * @see FieldFinder
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object target, Predicate<? super Field> fieldFilter) throws ReflectionException {
        String defaultMessage = ReflectionException.getDefaultMessage();
        try {
            Class clas;
            clas = (defaultMessage != null && target instanceof Class)?(Class)target:target.getClass();
            Field field = FieldFinder.findField(clas, fieldFilter);
            field.setAccessible(true);
            return (T)field.get(target);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    /**
     * Gets the value of a field contained within the supplied <code>target</code>.
     * 
     * @param target an object whose field values to read.
     * @param fieldName the name of the field whose value to read.
     * @param <T> the type of the field value.
     * @return an instance of <code>T</code> unless reading the field with
     *         the given name throws some type of exception, in which
     *         case a {@link ReflectionException} is thrown.
     * @throws ReflectionException if the field value cannot be read.
     * @see FieldFinder
     */
    public static <T> T getFieldValueByName(Object target, String fieldName) throws ReflectionException {
        return getFieldValue(target, new FieldNameMatcher(fieldName));
    }

    /**
     * Convenience method for getting the value of a field contained inside an
     * object using {@link #getFieldValue(Object, Predicate)}.
     * 
     * @param filter the filter used to identify the field.
     */
    public FieldValueReader(Predicate<? super Field> filter) {
        Checks.checkNotNull(filter);
        this.filter = filter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T apply(Object target) {
        try {
            return getFieldValue(target, filter);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object.
     */
    @Override
    public String toString() {
        return finderString + filter + '}';
    }

}
