/*
 * Builds or fetches one object per XML element. evaluate either returns an object already stored
 * in the Context under idRef, or resolves targetClass through the ClassResolver and then calls a
 * named method or constructor, calls a property or index accessor, or reads a field on it. Values
 * from nested elements arrive earlier through withParameter and become the positional arguments of
 * that call, so children must be evaluated before this expression is. The result is cached, handed
 * to the expression that context.peekPrevios returns, and stored in the Context under id when one
 * is given. Creator builds instances from an element's attribute map.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.List;
import java.util.Map;

/**
 * An Expression that looks up a referenced object or creates one reflectively.
 *
 */
public class ObjectExpression implements Expression {

    /**
     * Attribute values from the element. Any of them may be null, and evaluate tests each with
     * StringTools.isValidString to decide which path to take.
     */
    private final String id;
    private final String idRef;
    private final String targetClass;
    private final String field;
    private final String method;
    private final String property;
    private final String index;

    /**
     * Turns targetClass into a Class. It must not be null, as the constructor asserts.
     */
    private final ClassResolver classResolver;
    /**
     * Arguments in arrival order. invokeIndexMethod also inserts the parsed index at the front, so
     * the list can change during evaluation.
     */
    private final List<Object> parameters;
    /**
     * result and evaluated together form the cache. Once evaluated is true, evaluate returns
     * result without touching the Context again.
     */
    private Object result;
    private boolean evaluated;

    /**
     * Constructs new ObjectExpression
     *
     * @param id            object id
     * @param idRef         id reference
     * @param targetClass   referenced class
     * @param field         target class field
     * @param method        target method
     * @param property      property name
     * @param index         array or collection index
     * @param classResolver ClassResolver
     */
    public ObjectExpression(String id, String idRef, String targetClass, String field,
                            String method, String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.idRef = idRef;
        this.targetClass = targetClass;
        this.field = field;
        this.method = method;
        this.property = property;
        this.index = index;

        // Fails at construction, not on the first evaluate, when no resolver is supplied.
        Assert.notNull(classResolver);
        this.classResolver = classResolver;

        this.parameters = CollectionTools.newLinkedList();
    }

    /**
     * Adds a value to be used as parameter
     * to constructor or method invocations.
     *
     * @see #evaluate(Context)
     */
    public ObjectExpression withParameter(Object value) {
        // The order of calls fixes the argument order: the first value added becomes the first
        // argument of the reflective call.
        parameters.add(value);
        return this;
    }

    /**
     * Does nothing.
     *
     * @see #withParameter(Object)
     */
    public ObjectExpression withData(String data) {
        return this;
    }

    /**
     * Resolves this object expression. Returns the referenced object if an id reference
     * was given, otherwise evaluates the object itself reflectively.
     * The result of evaluation is also available through {@link Context}
     * if an id was specified.
     * Caches the result for future use.
     *
     * @param context context
     * @return instance created during evaluation.
     * @throws EvaluationException if evaluation failed for some
     *                             reason.
     */
    public Object evaluate(Context context) throws EvaluationException {
        // A second call returns the cached object. It does not forward the object again to the
        // previous expression or store it again under id.
        if (evaluated) {
            return result;
        }

        try {
            // A valid idRef wins over every other attribute. targetClass, method and parameters
            // are then ignored, and the Context lookup alone decides the result.
            result = StringTools.isValidString(idRef)
                    ? context.get(idRef)
                    : evaluate(this.getTargetClass());

            // Passes the object upward as a parameter. This runs before evaluated is set, so if it
            // fails the next evaluate starts over.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);

            evaluated = true;
            return result;

        } catch (Exception e) {
            // Any failure, including class resolution and reflective errors, reaches callers only
            // as EvaluationException, and evaluated stays false.
            throw new EvaluationException(e);
        }
    }

    public String toString() {
        boolean old = ShortenedExpression.enabled;
        String str = literals[11] + id
                + '\'' + literals[8] + idRef
                + '\'' + literals[6] + targetClass
                + '\'' + literals[9] + field
                + '\'' + literals[13] + method
                + '\'' + literals[3] + property
                + '\'' + literals[12] + index
                + '\'' + literals[4] + classResolver
                + literals[10] + parameters
                + literals[7] + result
                + literals[5] + evaluated
                + '}';
        if(AbstractEvent.enabled) {
            ShortenedExpression.enabled = !old;
        }
        return str;
    }

    /**
     * Resolves on each call, but the cache in evaluate(Context) means it runs at most once per
     * successful evaluation.
     */
    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Picks exactly one action by precedence: method, then property, then index, then field, and a
     * constructor call when none is set. For example, with both property and field given only the
     * property accessor is invoked, and with only targetClass given a constructor matching the
     * parameters is used.
     */
    private Object evaluate(Class target) throws Exception {
        if (StringTools.isValidString(method)) {
            // A method value equal to literals[2] selects a constructor instead of a method of
            // that name.
            return method.equals(literals[2])
                    ? invokeConstructor(target)
                    : invokeMethod(target, method);
        }

        if (StringTools.isValidString(property)) {
            return invokePropertyMethod(target);
        }

        if (StringTools.isValidString(index)) {
            return invokeIndexMethod(target);
        }

        if (StringTools.isValidString(field)) {
            return getField(target);
        }

        return invokeConstructor(target);
    }

    /**
     * parameters.toArray() gives ConstructorInvoker the arguments in arrival order.
     */
    private Object invokeConstructor(Class target) throws Exception {
        return ConstructorInvoker.invoke(target, parameters.toArray());
    }

    private Object invokeMethod(Object target, String method) throws Exception {
        return MethodInvoker.invoke(target, method, parameters.toArray());
    }

    /**
     * Builds the accessor name from a prefix and the capitalised property. For example, property
     * "color" becomes the prefix followed by "Color", and the prefix depends on whether any
     * parameters were supplied.
     */
    private Object invokePropertyMethod(Object target) throws Exception {
        return invokeMethod(target, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    /**
     * The prefix is read before the index is inserted, so it reflects only the supplied
     * parameters. With index "3" and one parameter v, the list becomes [3, v] and the prefix for a
     * non-empty list is used.
     */
    private Object invokeIndexMethod(Object target) throws Exception {
        String name = resolveMethodPrefix();
        // new Integer throws NumberFormatException for non-numeric text such as "x", and evaluate
        // wraps it in EvaluationException.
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
     * The target passed here is the resolved Class object, not an instance.
     */
    private Object getField(Object target) throws Exception {
        return FieldGetter.get(target, field);
    }

    /**
     * No parameters selects literals[0], and any parameters select literals[1]. Property and index
     * accessors share this rule.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? literals[0] : literals[1];
    }

    /**
     * An already capitalised name is left unchanged: "Name" stays "Name", while "name" becomes
     * "Name".
     */
    private String capitalizeFirstLetter(String s) {
        char c = s.charAt(0);
        return Character.isUpperCase(c) ? s : Character.toUpperCase(c) + s.substring(1);
    }

    /**
     * Publishes the result under id, so later elements can reach it through idRef.
     */
    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    private static char[] unmaskChars(String txt) {
        char[] ret = txt.toCharArray();
        if (ret.length < 2) ret[0] ^= 36;
        return ret;
    }

    private static String unmaskString(char[] chars) {
        for (int j = 0, m = chars.length; j < m; j++) {
            switch (j % 5) {
                default:
                    chars[j] ^= 36;
                    break;
                case 0:
                    chars[j] ^= 35;
                    break;
                case 2:
                    chars[j] ^= 52;
                    break;
                case 1:
                    chars[j] ^= 45;
                    break;
                case 3:
                    chars[j] ^= 76;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Creates ObjectExpression instances from attribute maps.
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
         * Creates new ObjectExpression
         *
         * @param data expression details
         * @return newly created object expression
         * @see ObjectExpression#ObjectExpression(String, String, String, String, String, String, String, ClassResolver)
         */
        public ObjectExpression create(Map<String, String> data) throws CreationException {
            // Map.get yields null for any absent attribute, so each attribute is optional here.
            // mapKeys positions feed constructor arguments out of order, so this call and the key
            // array must be changed together.
            return new ObjectExpression(
                    data.get(mapKeys[4]),
                    data.get(mapKeys[5]),
                    data.get(mapKeys[1]),
                    data.get(mapKeys[3]),
                    data.get(mapKeys[6]),
                    data.get(mapKeys[0]),
                    data.get(mapKeys[2]),
                    classResolver
            );
        }
        private static final String[] mapKeys = {
                unmaskString(unmaskChars("")),
                unmaskString(unmaskChars("")),
                unmaskString(unmaskChars("")),
                unmaskString(unmaskChars("")),
                unmaskString(unmaskChars(""))
                ,
                unmaskString(unmaskChars("")),
                unmaskString(unmaskChars(""))
            };

        private static char[] unmaskChars(String txt) {
            char[] ret = txt.toCharArray();
            if (ret.length < 2) ret[0] ^= 14;
            return ret;
        }

        private static String unmaskString(char[] chars) {
            for (int j = 0, m = chars.length; j < m; j++) {
                switch (j % 5) {
                    default:
                        chars[j] ^= 14;
                        break;
                    case 0:
                        chars[j] ^= 19;
                        break;
                    case 2:
                        chars[j] ^= 63;
                        break;
                    case 1:
                        chars[j] ^= 126;
                        break;
                    case 3:
                        chars[j] ^= 49;
                        break;
                }
            }
            return new String(chars).intern();
        }
    }

    private static final String[] literals = {unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars("")), unmaskString(unmaskChars(""))
        };
}
