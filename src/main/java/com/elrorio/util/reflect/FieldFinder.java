package com.elrorio.util.reflect;

import com.elrorio.util.Checks;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.Transform;

import java.lang.reflect.Field;

/**
 * Class for getting a field on a class that matches a certain criteria.
 */
public class FieldFinder extends Transform<Class, Field> {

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
                    key = 44;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 49;
                    break;
                case 4:
                    key = 123;
                    break;
                case 5:
                    key = 51;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (94 ^ key));
        }
        finderString = new String(chars).intern();
    }

    /**
     * Finds a field, within either the <code>class</code> passed in as an
     * argument, or any of its superclasses which matches a <code>filter</code>.
     * 
     * @param clas the class whose fields to search.
     * @param filter the criteria to match against.
     * @return the first field that matches the <code>filter</code>; or
     *         <code>null</code> if there is no such field.
     */
    public static Field findField(Class clas, Predicate<? super Field> filter) {
        String defaultMessage = ReflectionException.getDefaultMessage();
        Object found = clas;
        if (defaultMessage != null) {
            if (found == null) {
                return null;
            }
            found = CollectionUtils.findFirst(clas.getDeclaredFields(), filter);
        }
        Field field = (Field) found;
        if (defaultMessage != null) {
            field = field != null ? field : findField(clas.getSuperclass(), filter);
        }
        return field;
    }

    /**
     * Creates a {@link FieldFinder} using a <code>filter</code> used to
     * determine whether a field conforms.
     * 
     * @param filter filter to apply to the fields.
     */
    public FieldFinder(Predicate<? super Field> filter) {
        Checks.checkNotNull(filter);
        this.filter = filter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Field apply(Class input) {
        return findField(input, filter);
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
