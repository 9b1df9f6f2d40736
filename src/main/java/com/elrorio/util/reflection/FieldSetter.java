package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldSetter extends UnaryFunction<Object, Object> {

    private final UnaryPredicate<? super Field> predicate;
    private final Object value;
    private static final String[] parts = {decrypt(toCharKey("")),
            decrypt(toCharKey(""))};

    public static Object set(Object target, UnaryPredicate<? super Field> predicate, Object value) throws ReflectionException {
        try {
            Field field = FieldFinder.find(target instanceof Class ? (Class) target : target.getClass(), predicate);
            field.setAccessible(true);
            field.set(target, value);
            return target;
        }
        catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static Object set(Object target, String name, Object value) throws ReflectionException {
        return set(target, new FieldNameEquals(name), value);
    }

    /**
     * Constructs new field setter instance using specified value.
     *
     * @param value value to set to fields selected by the predicate
     */
    public FieldSetter(UnaryPredicate<? super Field> predicate, Object value) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        this.value = value;
    }

    /**
     * <p>
     * Sets value to the field of the specified object.
     * If object is a Class - static field will be used.
     * </p>
     * <p>
     * Note: It is possible to set not only public fields - inappropriate use of this method
     * can be used to violate encapsulation.
     * </p>
     * @param object object to set value
     * @return object with updated state
     */
    @Override
    public Object evaluate(Object object) {
        try {
            return set(object, predicate, value);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Constructs printable representation using the predicate and value.
     *
     * @return constructed representation
     */
    @Override
    public String toString() {
        return
        parts[0]
            + predicate
            + parts[1]
            + value
            + '}';
    }

    private static char[] toCharKey(String key) {
        char[] k = key.toCharArray();
        if (k.length < 2) {
            k[0] = (char) (k[0] ^ 78);
        }
        return k;
    }

    private static String decrypt(char[] key) {
        for (int i = 0, keyLength = key.length; i < keyLength; i++) {
            char k;
            switch (i % 5) {
                case 4:
                    k = 78;
                    break;
                case 3:
                    k = 99;
                    break;
                case 2:
                    k = 52;
                    break;
                case 1:
                    k = 127;
                    break;
                default:
                    k = 75;
                    break;
            }
            key[i] = (char) (key[i] ^ k);
        }
        return new String(key).intern();
    }
}
