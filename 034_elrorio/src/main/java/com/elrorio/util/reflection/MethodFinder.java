/*
 * Searches methods reflectively in two ways. find walks declared methods up the superclass chain,
 * like FieldFinder, and returns the first predicate match. findSetters and findGetters instead
 * pool one class's public methods, inherited ones included, with its declared methods, then keep
 * those whose names match stored patterns and that also satisfy the caller's predicate. Instances
 * wrap find as a UnaryFunction over classes.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Set;

public class MethodFinder extends UnaryFunction<Class, Method> {

    public static Method find(Class type, UnaryPredicate<? super Method> predicate) {
        if (type == null) return null;
        Method result = Algorithms.find(type.getDeclaredMethods(), predicate);
        // getDeclaredMethods has no defined order, so with overloads the one found first is not
        // fixed; a narrower predicate such as MethodParametersEqual removes the ambiguity.
        return result != null ? result : find(type.getSuperclass(), predicate);
    }     

    public static Method[] findSetters(Class type, UnaryPredicate<Method> predicate) {
        // A method is kept only when both the stored name pattern and the caller's predicate
        // accept it.
        Collection result = Algorithms.copyIf(getMethods(type), new MethodNameEquals(labels[0]).and(predicate));
        return (Method[]) result.toArray(new Method[result.size()]);
    }

    public static Method[] findGetters(Class type, UnaryPredicate<Method> predicate) {
        // Grouped as (first name pattern or second) and predicate, because or is applied before
        // and in this chain.
        Collection methods = Algorithms.copyIf(getMethods(type),
                new MethodNameEquals(labels[1]).or(
                        new MethodNameEquals(labels[2]))
                        .and(predicate));
        return (Method[]) methods.toArray(new Method[methods.size()]);
    }

    private static Collection<Method> getMethods(Class type) {
        // Non-public methods of superclasses are in neither array, so they never reach findSetters
        // or findGetters.
        Set<Method> result = CollectionTools.set(type.getMethods()); // public methods, including inherited ones
        result.addAll(CollectionTools.set(type.getDeclaredMethods())); // declared methods, including non-public ones
        return result;
    }

    private final UnaryPredicate<? super Method> predicate;

    public MethodFinder(UnaryPredicate<? super Method> predicate) {
        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public Method evaluate(Class type) {
        return find(type, predicate);
    }
    
    private static final String[] labels = new String[] {
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars(""))
    };

    public String toString() {
        return new StringBuilder().append(labels[3]).append(predicate).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= 'j';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? '7' : (i % 5 == 1 ? '\n' : (i % 5 == 2 ? 'E' : (i % 5 == 3 ? ';' : 'j'))));

        return new String(source).intern();
    }

}
