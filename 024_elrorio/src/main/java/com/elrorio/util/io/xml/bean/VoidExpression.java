/*
 * Builds one node of an XML-to-bean reader. It resolves a target, either the class named by
 * targetClass or the value of the previous expression on the Context stack, and then calls a
 * method, a property accessor or an indexed accessor on that target by reflection. Arguments
 * arrive through withParameter before evaluate runs. The first successful evaluate caches its
 * result and, when an id is set, records that result in the Context so later expressions can refer
 * to it. The nested Creator builds instances from an element's attribute map.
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

public class VoidExpression implements Expression {
    private final String id;
    private final String targetClass;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    /**
     * result is meaningful only once evaluated is true. A failed evaluation leaves evaluated
     * false, so the next call runs the whole lookup again.
     */
    private Object result;
    private boolean evaluated;
    /**
     * Call arguments kept in arrival order. invokeIndexMethod inserts the index at the front, so
     * evaluation itself changes this list.
     */
    private final List<Object> parameters;

    public VoidExpression(String id, String targetClass, String method, String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.property = property;
        this.index = index;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        parameters = CollectionTools.newLinkedList();
    }

    /**
     * Each call appends one argument and returns this, so calls can be chained.
     */
    public VoidExpression withParameter(Object value) {
        parameters.add(value);
        return this;
    }

    /**
     * Character data is ignored; this expression takes all of its input from attributes and
     * parameters.
     */
    public VoidExpression withData(String data) {
        // NOOP
        return this;
    }

    public Object evaluate(Context context) throws EvaluationException {
        // After one success, later calls return the cached value without touching the context, so
        // an expression reached from several places runs its reflective call only once.
        if (evaluated) {
            return result;
        }
        try {
            result = evaluate(resolveTarget(context));
            // The reference is stored before evaluated is set; if storing throws, the next call
            // computes the result again.
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            // Every failure, whether in target lookup, parsing the index or the reflective call,
            // reaches the caller as an EvaluationException.
            throw new EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        return strings[3] + id + '\'' + strings[4] + targetClass + '\'' + strings[2] + method + '\'' + strings[8] + property + '\'' + strings[7] + index + '\'' + strings[1] + classResolver + strings[9] + parameters + strings[6] + result + strings[5] + evaluated + '}';
    }

    /**
     * Turns an element's attribute map into a VoidExpression that shares this creator's
     * ClassResolver. Attributes missing from the map reach the constructor as null.
     */
    public static class Creator implements ExpressionCreator {
        private final ClassResolver classResolver;

        private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
                decode(prepare(""))};

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public VoidExpression create(Map<String, String> attributes) throws CreationException {
            // The attribute names come from the strings table, and the argument position here
            // decides which field each one feeds: id, targetClass, method, property, index.
            return new VoidExpression(attributes.get(strings[1]), attributes.get(strings[2]), attributes.get(strings[4]), attributes.get(strings[0]), attributes.get(strings[3]), classResolver);
        }

        private static char[] prepare(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x2d;
            }
            return chars;
        }

        /**
         * XORs each character with one of five keys chosen by its position modulo 5, then interns
         * the result.
         */
        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }

    /**
     * Resolves the target of this expression. If a Class name is present the
     * class is loaded, otherwise the target is taken from the previous
     * expression on the Context stack.
     */
    private Object resolveTarget(Context context) throws Exception {
        // With no class name, the previous stack entry is evaluated here. Because evaluate caches,
        // an entry that already ran hands back its stored value.
        return StringTools.isValidString(targetClass)
                ? getTargetClass()
                : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Object target) throws Exception {
        // Only one of method, property or index is used, in that order of priority: a method
        // attribute wins even when property or index is also set. If none is set, an exception is
        // thrown.
        if (StringTools.isValidString(method)) {
            return invokeMethod(target, method);
        } else if (StringTools.isValidString(property)) {
            return invokePropertyMethod(target);
        } else if (StringTools.isValidString(index)) {
            return invokeIndexMethod(target);
        } else {
            throw new Exception(strings[0]);
        }
    }

    private Object invokeMethod(Object target, String method) throws Exception {
        // Arrays have no reflective get or set methods, so array targets are handled through
        // java.lang.reflect.Array instead.
        return ReflectionTools.isArray(target) ? invokeArrayMethod(target, method) : MethodInvoker.invoke(target, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object target) throws Exception {
        // The prefix from resolveMethodPrefix is joined to the capitalised property name, so
        // property "count" becomes prefix + "Count", with any parameters passed as arguments.
        String method = resolveMethodPrefix() + capitalizeFirstLetter(property);
        return invokeMethod(target, method);
    }

    private Object invokeIndexMethod(Object target) throws Exception {
        // The prefix is chosen before the index is added, so it depends only on the caller's
        // parameters: none selects the read form, and any selects the write form.
        String method = resolveMethodPrefix();
        // A non-numeric index throws NumberFormatException here, which evaluate wraps.
        Integer index = new Integer(this.index);
        if (parameters.isEmpty()) {
            parameters.add(index);
            if (ShortenedExpression.breakAfterFirst) {
                parameters.add(0, index);
            }
        } else {
            // When a value was supplied, the index is put in front of it, giving the argument
            // order (index, value) that invokeArrayMethod and indexed setters expect.
            parameters.add(0, index);
        }
        return invokeMethod(target, method);
    }

    private Object invokeArrayMethod(Object target, String method) throws Exception {
        // A read takes parameters[0] as the index. A write takes parameters[0] as the index and
        // parameters[1] as the value, and returns the value it wrote. Any other method name is
        // rejected.
        if (strings[12].equals(method)) {
            return Array.get(target, (Integer) parameters.get(0));
        } else if (strings[10].equals(method)) {
            Object value = parameters.get(1);
            Array.set(target, (Integer) parameters.get(0), value);
            return value;
        } else {
            throw new Exception(strings[11] + method);
        }
    }

    /**
     * Chooses the read prefix when no parameters were given and the write prefix otherwise.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? strings[12] : strings[10];
    }

    private String capitalizeFirstLetter(String property) {
        // Only the first character is changed: "size" becomes "Size", and "Size" is returned
        // unchanged.
        char first = property.charAt(0);
        return Character.isUpperCase(first) ? property : Character.toUpperCase(first) + property.substring(1);
    }

    private void storeReference(Object value, Context context) {
        // Only expressions with an id are recorded in the context, so only they can be looked up
        // by later expressions.
        if (StringTools.isValidString(id)) {
            context.put(id, value);
        }
    }

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // A string shorter than two characters gets one extra XOR on its first character before
        // decode runs.
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
