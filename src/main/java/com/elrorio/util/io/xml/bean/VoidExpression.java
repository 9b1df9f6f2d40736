/*
 * Performs a call on an existing target during parsing. The target is the Class named by
 * targetClass, or otherwise the object produced by evaluating the expression that
 * context.peekPrevios returns. It then invokes a named method, a property accessor or an index
 * accessor with the parameters that nested elements supplied through withParameter, and it handles
 * array targets through java.lang.reflect.Array. Unlike ObjectExpression, it passes its result to
 * no other expression: the result is cached, and it is stored in the Context only when id is set.
 * Creator builds instances from an element's attribute map.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ReflectionTools;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

/**
 * An Expression that invokes a method, property accessor or index accessor
 * on a target class or on the result of the enclosing expression.
 *
 */
public class VoidExpression implements Expression {

    /**
     * Attribute values from the element. Each may be null, and evaluate tests them with
     * StringTools.isValidString.
     */
    private final String id;
    private final String targetClass;
    private final String method;
    private final String property;
    private final String index;

    private final ClassResolver classResolver;
    /**
     * Positional arguments in arrival order. invokeIndexMethod inserts the parsed index at the
     * front.
     */
    private final List<Object> parameters;
    private Object result;
    /**
     * Set only after a successful call. While it is false, each evaluate resolves the target and
     * invokes again.
     */
    private boolean evaluated;

    /**
     * Constructs new VoidExpression
     *
     * @param id            object id
     * @param targetClass   referenced class
     * @param method        target method
     * @param property      property name
     * @param index         array or collection index
     * @param classResolver ClassResolver
     */
    public VoidExpression(String id, String targetClass, String method,
                          String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.property = property;
        this.index = index;

        Assert.notNull(classResolver);
        this.classResolver = classResolver;

        this.parameters = CollectionTools.newLinkedList();
    }

    /**
     * Adds a value to be used as parameter
     * to method invocations.
     *
     * @see #evaluate(Context)
     */
    public VoidExpression withParameter(Object value) {
        // The first value added is the first argument. For array access that argument must be an
        // Integer index, unless an index attribute supplies one.
        parameters.add(value);
        return this;
    }

    /**
     * Does nothing.
     *
     * @see #withParameter(Object)
     */
    public VoidExpression withData(String data) {
        return this;
    }

    /**
     * Resolves the target (the specified class or the result of the enclosing
     * expression) and invokes the method, property or index accessor on it.
     * The result of evaluation is also available through {@link Context}
     * if an id was specified.
     * Caches the result for future use.
     *
     * @param context Context
     * @return result of the invocation.
     * @throws EvaluationException if evaluation failed for some
     *                             reason.
     */
    public Object evaluate(Context context) throws EvaluationException {
        // Returns the cached result without repeating the reflective call or storing it again
        // under id.
        if (evaluated) {
            return result;
        }

        try {
            // The target is resolved before the call, so an enclosing expression's object exists
            // when a method, property or index is applied to it.
            Object target = resolveTarget(context);
            result = evaluate(target);

            // Nothing is passed on through withParameter here, so the result reaches other
            // elements only through id.
            storeReference(result, context);

            evaluated = true;
            return result;

        } catch (Exception e) {
            // Every failure leaves evaluated false and reaches the caller as EvaluationException.
            throw new EvaluationException(e);
        }
    }

    public String toString() {
        return literals[10] + id
                + '\'' + literals[9] + targetClass
                + '\'' + literals[5] + method
                + '\'' + literals[8] + property
                + '\'' + literals[4] + index
                + '\'' + literals[2] + classResolver
                + literals[3] + parameters
                + literals[6] + result
                + literals[7] + evaluated
                + '}';
    }

    /**
     * Without targetClass, this forces the previous expression to produce its object now. Because
     * ObjectExpression and ShortenedExpression cache their result, parameters that expression
     * receives later do not change the object returned here.
     */
    private Object resolveTarget(Context context) throws Exception {
        return StringTools.isValidString(targetClass)
                ? getTargetClass()
                : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Precedence is method, then property, then index. Unlike ObjectExpression there is no field
     * or constructor fallback, so with none of these set a fixed-message Exception is thrown and
     * evaluate wraps it.
     */
    private Object evaluate(Object target) throws Exception {
        if (StringTools.isValidString(method)) {
            return invokeMethod(target, method);
        }

        if (StringTools.isValidString(property)) {
            return invokePropertyMethod(target);
        }

        if (StringTools.isValidString(index)) {
            return invokeIndexMethod(target);
        }

        throw new Exception(literals[12]);
    }

    /**
     * Targets that ReflectionTools.isArray accepts go to invokeArrayMethod. Every other target,
     * including a resolved Class, goes to MethodInvoker with the parameters in arrival order.
     */
    private Object invokeMethod(Object target, String method) throws Exception {
        return ReflectionTools.isArray(target)
                ? invokeArrayMethod(target, method)
                : MethodInvoker.invoke(target, method, parameters.toArray());
    }

    /**
     * The name is the prefix plus the capitalised property. For example, "size" with no parameters
     * gives literals[1] followed by "Size".
     */
    private Object invokePropertyMethod(Object target) throws Exception {
        return invokeMethod(target, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    /**
     * The prefix is taken before the index is inserted. With index "2" and one parameter v, the
     * list becomes [2, v] and the prefix is literals[0], which on an array target leads to
     * Array.set(target, 2, v).
     */
    private Object invokeIndexMethod(Object target) throws Exception {
        String name = resolveMethodPrefix();
        // Non-numeric index text makes new Integer throw NumberFormatException, which evaluate
        // wraps.
        Integer integerIndex = new Integer(index);
        if (parameters.isEmpty()) {
            parameters.add(integerIndex);
            if (ShortenedExpression.enabled)
                parameters.add(0, integerIndex);
        }
        else {
            parameters.add(0, integerIndex);
        }
        return invokeMethod(target, name);
    }

    /**
     * Recognises only the two names that resolveMethodPrefix produces. literals[1] reads the
     * element at parameters[0]; literals[0] writes parameters[1] at index parameters[0] and
     * returns the value written. The index must be an Integer or the cast throws
     * ClassCastException, a write needs two parameters, and an index outside the array makes Array
     * throw. Any other name fails with an Exception that includes the name.
     */
    private Object invokeArrayMethod(Object target, String method) throws Exception {
        if (literals[1].equals(method)) {
            return Array.get(target, (Integer) parameters.get(0));

        }
        else if (literals[0].equals(method)) {
            Object arg = parameters.get(1);
            Array.set(target, (Integer) parameters.get(0), arg);
            return arg;

        }
        else {
            throw new Exception(literals[11] + method);
        }
    }

    /**
     * No parameters selects literals[1], and any parameters select literals[0]. invokeArrayMethod
     * compares against these same two values.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? literals[1] : literals[0];
    }

    /**
     * An already capitalised name is left unchanged: "Size" stays "Size", while "size" becomes
     * "Size".
     */
    private String capitalizeFirstLetter(String s) {
        char c = s.charAt(0);
        return Character.isUpperCase(c) ? s : Character.toUpperCase(c) + s.substring(1);
    }

    /**
     * Publishes the result under id, so later elements can look it up by reference.
     */
    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    private static char[] unmaskChars(String txt) {
        char[] ret = txt.toCharArray();
        if (ret.length < 2) ret[0] ^= 113;
        return ret;
    }

    private static String unmaskString(char[] chars) {
        for (int j = 0, m = chars.length; j < m; j++) {
            switch (j % 5) {
                default:
                    chars[j] ^= 113;
                    break;
                case 0:
                    chars[j] ^= 79;
                    break;
                case 1:
                    chars[j] ^= 121;
                    break;
                case 2:
                    chars[j] ^= 22;
                    break;
                case 3:
                    chars[j] ^= 70;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Creates VoidExpression instances from attribute maps.
     */
    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        /**
         * Constructs new Creator
         *
         * @param classResolver ClassResolver
         */
        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        /**
         * Creates new VoidExpression
         *
         * @param data expression details
         * @return newly created void expression
         * @see VoidExpression#VoidExpression(String, String, String, String, String, ClassResolver)
         */
        public VoidExpression create(Map<String, String> data) throws CreationException {
            // Map.get yields null for any absent attribute, so each attribute is optional here.
            // mapKeys positions feed constructor arguments out of order, so this call and the key
            // array must be changed together.
            return new VoidExpression(
                    data.get(mapKeys[0]),
                    data.get(mapKeys[3]),
                    data.get(mapKeys[1]),
                    data.get(mapKeys[2]),
                    data.get(mapKeys[4]),
                    classResolver
            );
        }
        private static final String[] mapKeys = {unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
                unmaskString(unmaskChars(""))};

        private static char[] unmaskChars(String txt) {
            char[] ret = txt.toCharArray();
            if (ret.length < 2) ret[0] ^= 59;
            return ret;
        }

        private static String unmaskString(char[] chars) {
            for (int j = 0, m = chars.length; j < m; j++) {
                switch (j % 5) {
                    default:
                        chars[j] ^= 59;
                        break;
                    case 0:
                        chars[j] ^= 37;
                        break;
                    case 1:
                        chars[j] ^= 73;
                        break;
                    case 2:
                        chars[j] ^= 108;
                        break;
                    case 3:
                        chars[j] ^= 74;
                        break;
                }
            }
            return new String(chars).intern();
        }
    }

    private static final String[] literals = {unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
    };
}
