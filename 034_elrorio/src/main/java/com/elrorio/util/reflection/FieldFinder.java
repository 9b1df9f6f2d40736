/*
 * Finds a reflective Field by walking a class and then its superclasses, testing each class's
 * declared fields of any visibility with a predicate and returning the first match. The static
 * find does the search, and an instance captures a predicate so the same search can serve as a
 * UnaryFunction over classes.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Field;

public class FieldFinder extends UnaryFunction<Class, Field> {

    public static Field find(Class type, UnaryPredicate<? super Field> predicate) {
        // Recursion stops at null, which is reached after Object, or at once for interfaces and
        // primitives, whose getSuperclass is null; when nothing matches, null is returned.
        if (type == null) return null;
        Field result = Algorithms.find(type.getDeclaredFields(), predicate);
        // The subclass is searched first, so its field hides a same-named superclass field; fields
        // of implemented interfaces are never searched.
        return result != null ? result : find(type.getSuperclass(), predicate);
    }

    private final UnaryPredicate<? super Field> predicate;

    public FieldFinder(UnaryPredicate<? super Field> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public Field evaluate(Class type) {
        return find(type, predicate);
    }
    
    private static final String prefix = decodeText(toChars(""));

    public String toString() {
        return new StringBuilder().append(prefix).append(predicate).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= '4';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? '_' : (i % 5 == 1 ? '\'' : (i % 5 == 2 ? 'F' : (i % 5 == 3 ? '/' : '4'))));

        return new String(source).intern();
    }
}
