package com.elrorio.util.reflect;

import com.elrorio.util.Checks;
import com.elrorio.util.collect.CollectionUtils;
import com.elrorio.util.combinator.Predicate;
import com.elrorio.util.combinator.Transform;

import java.lang.reflect.Constructor;

/**
 * Class for getting a constructor on a class that matches a certain criteria.
 */
public class ConstructorFinder extends Transform<Class, Constructor> {

    /**
     * Prefix of the string representation of this object.
     */
    private static final String finderString;

    /**
     * Criteria to check constructors against.
     */
    private final Predicate<? super Constructor> filter;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (64 ^ key));
        }
        finderString = new String(chars).intern();
    }

    /**
     * Retrieves the first declared constructor that matches a predicate.
     * 
     * @param clas the class whose constructor is to retrieved.
     * @param filter the predicate that the constructor must conform to.
     * @return a constructor that conforms to the <code>filter</code>; or
     *         <code>null</code> if <code>clas</code> is <code>null</code>.
     */
    public static Constructor findConstructor(Class clas, Predicate<? super Constructor> filter) {
        String defaultMessage = ReflectionException.getDefaultMessage();
        Object found = clas;
        if (defaultMessage != null) {
            if (found == null) {
                return null;
            }
            found = CollectionUtils.findFirst(clas.getDeclaredConstructors(), filter);
        }
        return (Constructor) found;
    }

    /**
     * Creates a  {@link ConstructorFinder} using a <code>parameterMatcher</code>
     * to determine whether a constructor conforms.
     * 
     * @param parameterMatcher filter to apply to the constructors.
     */
    public ConstructorFinder(Predicate<? super Constructor> parameterMatcher) {
        Checks.checkNotNull(parameterMatcher);
        this.filter = parameterMatcher;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Constructor apply(Class input) {
        return findConstructor(input, filter);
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
