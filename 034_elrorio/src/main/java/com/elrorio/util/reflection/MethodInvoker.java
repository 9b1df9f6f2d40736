/*
 * Calls methods reflectively: MethodFinder locates the first method matching a predicate in the
 * target's class hierarchy, which is then made accessible and invoked with the given arguments.
 * Overloads build the predicate from a name regex, optionally ANDed with exact parameter types.
 * setProperty and getProperty put stored prefixes in front of the property name before matching.
 * Instances hold a predicate and arguments for evaluate, which converts ReflectionException to
 * IllegalArgumentException.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.lang.reflect.Method;
import java.util.Arrays;

public class MethodInvoker<T> extends UnaryFunction<Object, T> {

    public static <T> T invoke(Object object, UnaryPredicate<? super Method> predicate, Object... parameters) throws ReflectionException {
        try {
            // A Class target is searched as itself and passed as the receiver, suited to static
            // methods; calling an instance method this way throws an exception that is wrapped
            // below.
            Class type = object instanceof Class ? (Class) object : object.getClass();
            Method method = MethodFinder.find(type, predicate);
            method.setAccessible(true);
            // An exception thrown by the called method arrives as InvocationTargetException and is
            // kept as the cause of the ReflectionException.
            return (T) method.invoke(object, parameters);
        } catch (Exception e) {
            throw new ReflectionException(e);
        }
    }

    public static <T> T invoke(Object object, String name, Class[] types, Object... parameters) throws ReflectionException {
        // Adding parameter types resolves overloads; without them the first name match wins
        // regardless of arity, and a count mismatch fails inside invoke.
        return invoke(object, new MethodNameEquals(name).and(new MethodParametersEqual(types)), parameters);
    }

    public static <T> T invoke(Object object, String name, Object... parameters) throws ReflectionException {
        return invoke(object, new MethodNameEquals(name), parameters);
    }

    public static void setProperty(Object object, String propertyName, Object value) throws ReflectionException {
        // propertyName becomes part of a regular expression, so metacharacters in it change what
        // matches; value is passed as the single argument.
        invoke(object, labels[0] + propertyName, value);
    }

    public static <T> T getProperty(Object object, String propertyName, Object value) throws ReflectionException {

        final boolean flag = PropertyDescriptor.flag;

        // Either of two name forms is accepted; value, even when null, is passed as the one call
        // argument.
        Object result = invoke(object, new MethodNameEquals(labels[3] + propertyName).or(new MethodNameEquals(labels[4] + propertyName)), value);
        if (AbstractEvent.swapPending) {
            PropertyDescriptor.flag = !flag;
        }
        return (T) result;
    }

    private final UnaryPredicate<? super Method> predicate;
    private final Object[] args;

    public MethodInvoker(UnaryPredicate<? super Method> predicate, Object... args) {
        Assert.notNull(predicate);
        this.predicate = predicate;
        // The array is stored as given, not copied, so later changes by the caller affect every
        // following evaluate.
        this.args = args;
    }

    public T evaluate(Object object) {
        try {
            return invoke(object, predicate, args);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    private static final String[] labels = new String[]{
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars("")),
        decodeText(toChars(""))
    };

    public String toString() {
        return new StringBuilder().append(labels[2]).append(predicate).append(labels[1]).append(Arrays.asList(args)).append('}').toString();
    }

     private static char[] toChars(final String s) {
        final char[] temp = s.toCharArray();
        if (((temp.length) < (0x2)))
            temp[0x0] ^= '$';
        return temp;
    }

    private static String decodeText(final char[] source) {

        for (int i=0, c=source.length; i<c; i++)
            source[i] ^= (char) (i % 5 == 0 ? 'U' : (i % 5 == 1 ? 0x1f : (i % 5 == 2 ? '9' : (i % 5 == 3 ? 0x1d : '$'))));

        return new String(source).intern();
    }
}
