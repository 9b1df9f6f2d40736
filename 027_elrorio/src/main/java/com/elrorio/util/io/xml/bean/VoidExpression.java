/*
 * Performs a reflective call or array access on a target and keeps the outcome only in the Context
 * under id. The target is either the Class resolved from targetClass or, when that is absent, the
 * result of the expression that Context.peekPrevios returns for this one. Child results collected
 * by withParameter become the arguments. On a Java array, the two accessor names are served by
 * java.lang.reflect.Array instead of MethodInvoker. evaluate runs once and caches its result, but
 * never passes it to another expression.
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
     * Arguments in arrival order; invokeIndexMethod inserts the parsed index at the front, so
     * evaluation changes this list.
     */
    private final List<Object> parameters;

    private Object result;
    private boolean evaluated;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public VoidExpression(String id,
                          String targetClass,
                          String method,
                          String property,
                          String index,
                          ClassResolver classResolver) {
        this.id = id;
        this.targetClass = targetClass;
        this.method = method;
        this.property = property;
        this.index = index;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        this.parameters = CollectionTools.newLinkedList();
    }

    public VoidExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    public VoidExpression withData(String data) {
        return this; //no-op
    }

    public Object evaluate(Context context) throws Expression.EvaluationException {
        if (evaluated) return result;

        try {
            // The result is not passed upward, so the enclosing expression does not receive it as
            // a parameter.
            result = evaluate(resolveTarget(context));
            storeReference(result, context);
            evaluated = true;

            return result;
        } catch (Exception ex) {
            throw new EvaluationException(ex);
        }
    }

    public String toString() {
        return STRINGS[4] + id + '\'' +
                STRINGS[2] + targetClass + '\'' +
                STRINGS[5] + method + '\'' +
                STRINGS[7] + property + '\'' +
                STRINGS[3] + index + '\'' +
                STRINGS[8] + classResolver + STRINGS[6] + parameters +
                STRINGS[1] + this.result + STRINGS[9] + evaluated + '}';
    }

    private Object resolveTarget(Context context) throws Exception {
        // Without targetClass, the expression found by peekPrevios is evaluated. Because evaluate
        // caches its result, this reuses that object rather than building a second one.
        return StringTools.isValidString(targetClass) ? getTargetClass() : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Unlike ObjectExpression there is no field access and no constructor fallback; an element
     * naming none of method, property or index fails with an exception.
     */
    private Object evaluate(Object targetObject) throws Exception {
        if (StringTools.isValidString(method)) return invokeMethod(targetObject, method);
        if (StringTools.isValidString(property)) return invokePropertyMethod(targetObject);
        if (StringTools.isValidString(index)) return invokeIndexMethod(targetObject);
        throw new Exception(STRINGS[0]);
    }

    private Object invokeMethod(Object targetObject, String method) throws Exception {
        // Arrays have no reflective accessor methods, so array targets are routed to
        // invokeArrayMethod.
        return ReflectionTools.isArray(targetObject) ? invokeArrayMethod(targetObject, method) : MethodInvoker.invoke(targetObject, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object targetObject) throws Exception {
        return invokeMethod(targetObject, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    private Object invokeIndexMethod(Object targetObject) throws Exception {
        // The prefix is taken before the index is added. On an array with index "3", no children
        // gives [3] and reads element 3; one child v gives [3, v] and writes v at 3.
        String prefix = resolveMethodPrefix();
        // A non-numeric index throws NumberFormatException, which evaluate wraps.
        Integer i = new Integer(index);

        if (parameters.isEmpty()) {
            parameters.add(i);
            if (ShortenedExpression.legacyIndexFlag) parameters.add(0, i);
        } else {
            parameters.add(0, i);
        }

        return invokeMethod(targetObject, prefix);
    }

    private Object invokeArrayMethod(Object targetObject, String method) throws Exception {
        // The first parameter must be an Integer or the cast throws ClassCastException; Array.get
        // throws for an out-of-range index.
        if (STRINGS[10].equals(method)) return Array.get(targetObject, (Integer) parameters.get(0));
        if (STRINGS[11].equals(method)) {
            // The write returns the stored value.
            Object o = parameters.get(1);
            Array.set(targetObject, (Integer) parameters.get(0), o);
            return o;
        }
        // Any other method name on an array fails, with the name added to the message.
        throw new Exception(STRINGS[12] + method);
    }

    private String resolveMethodPrefix() {
        // These are the same two names that invokeArrayMethod accepts, so property and index
        // access on arrays reach Array.get or Array.set.
        return parameters.isEmpty() ? STRINGS[10] : STRINGS[11];
    }

    private String capitalizeFirstLetter(String s) {
        char c = s.charAt(0);
        // "value" becomes "Value"; an empty string throws StringIndexOutOfBoundsException.
        return Character.isUpperCase(c) ? s : Character.toUpperCase(c) + s.substring(1);
    }

    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) context.put(id, result);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x40;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 35; break;
                case 1: key = 14; break;
                case 2: key = 106; break;
                case 3: key = 14; break;
                default: key = 64; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars(""))};

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public VoidExpression create(Map<String, String> attributes) throws CreationException {
            // Attribute values are passed by position as id, targetClass, method, property and
            // index; missing attributes are null.
            return new VoidExpression(
                        attributes.get(STRINGS[0]),
                        attributes.get(STRINGS[4]),
                        attributes.get(STRINGS[1]),
                        attributes.get(STRINGS[2]),
                        attributes.get(STRINGS[3]),
                        classResolver);
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 0x27;
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 61; break;
                    case 1: key = 80; break;
                    case 2: key = 8; break;
                    case 3: key = 105; break;
                    default: key = 39; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
