/*
 * Builds one object from an XML element by reflection: it either looks up an object already stored
 * in the Context under idRef, or resolves targetClass and then calls a named method, a property
 * accessor, an indexed accessor, a static field read or a constructor on it. Child expressions
 * hand their results in through withParameter before evaluate runs, and those results become the
 * call arguments. evaluate caches its result, passes it as a parameter to the expression that
 * Context.peekPrevios returns for this one, and stores it under id when id is set. Creator builds
 * instances from an element's attribute map.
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

public class ObjectExpression implements Expression {

    private final String id;
    private final String idRef;
    private final String targetClass;
    private final String field;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    /**
     * Child results in the order they arrived; invokeIndexMethod also inserts the parsed index, so
     * evaluation changes this list.
     */
    private final List<Object> parameters;

    /**
     * result and evaluated make evaluate run its work once; later calls return the cached result
     * even if more parameters were added.
     */
    private Object result;
    private boolean evaluated;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public ObjectExpression(
            String id,
            String idRef,
            String targetClass,
            String field,
            String method,
            String property,
            String index,
            ClassResolver classResolver) {
        this.id = id;
        this.idRef = idRef;
        this.targetClass = targetClass;
        this.field = field;
        this.method = method;
        this.property = property;
        this.index = index;
        // Only the resolver is checked; every string attribute may be null, and
        // StringTools.isValidString decides which of them take part.
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        this.parameters = CollectionTools.newLinkedList();
    }

    public ObjectExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    /**
     * Character data inside the element is ignored; only child results and attributes matter.
     */
    public ObjectExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression.EvaluationException {
        if (evaluated) return result;

        try {
            // An idRef takes priority over every other attribute: the referenced object is reused
            // and targetClass, method, property, index and field are not consulted.
            result = StringTools.isValidString(idRef) ? context.get(idRef) : evaluate(getTargetClass());
            // The result goes to the enclosing expression before it is stored under id, so a
            // failure there leaves evaluated false and nothing stored.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;

            return result;
        } catch (Exception ex) {
            throw new EvaluationException(ex);
        }
    }

    public String toString() {
        boolean b = ShortenedExpression.legacyIndexFlag;
        String result = STRINGS[6] + id + '\'' +
                STRINGS[7] + idRef + '\'' +
                STRINGS[1] + targetClass + '\'' +
                STRINGS[4] + field + '\'' +
                STRINGS[0] + method + '\'' +
                STRINGS[5] + property + '\'' +
                STRINGS[3] + index + '\'' +
                STRINGS[9] + classResolver + STRINGS[8] + parameters +
                STRINGS[2] + this.result + STRINGS[10] + evaluated + '}';

        if (AbstractEvent.toggleFlag) ShortenedExpression.legacyIndexFlag = !b;
        return result;
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Checked in fixed order: method, then property, then index, then field, so an element with
     * both method and field only calls the method. The resolved Class object is the invocation
     * target in every branch.
     */
    private Object evaluate(Class targetClass) throws Exception {
        if (StringTools.isValidString(method))
            return method.equals(STRINGS[13]) ? invokeConstructor(targetClass) : invokeMethod(targetClass, method);
        if (StringTools.isValidString(property)) return invokePropertyMethod(targetClass);
        if (StringTools.isValidString(index)) return invokeIndexMethod(targetClass);
        if (StringTools.isValidString(field)) return getField(targetClass);

        // With none of method, property, index or field set, the collected parameters go to a
        // constructor.
        return invokeConstructor(targetClass); // fall back to constructor
    }

    private Object invokeConstructor(Class targetClass) throws Exception {
        return ConstructorInvoker.invoke(targetClass, parameters.toArray());
    }

    private Object invokeMethod(Object targetObject, String method) throws Exception {
        return MethodInvoker.invoke(targetObject, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object targetObject) throws Exception {
        // The prefix depends on whether parameters exist, so a property of "name" with no children
        // calls one prefix plus "Name", and with one child calls the other prefix plus "Name".
        return invokeMethod(targetObject, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    private Object invokeIndexMethod(Object targetObject) throws Exception {
        // The prefix is chosen before the index is added, so the choice reflects only the child
        // parameters.
        String prefix = resolveMethodPrefix();
        // A non-numeric index throws NumberFormatException, which evaluate wraps in an
        // EvaluationException.
        Integer i = new Integer(index);

        // For index "2" with no children the arguments become [2], or [2, 2] when legacyIndexFlag
        // is set; with children [x] they become [2, x].
        if (parameters.isEmpty()) {
            parameters.add(i);
            if (ShortenedExpression.legacyIndexFlag) parameters.add(0, i);
        } else {
            parameters.add(0, i);
        }

        return invokeMethod(targetObject, prefix);
    }

    private Object getField(Object targetObject) throws Exception {
        return FieldGetter.get(targetObject, field);
    }

    private String resolveMethodPrefix() {
        // Picks one of two method-name prefixes: one when no parameters were collected, the other
        // when there are some.
        return parameters.isEmpty() ? STRINGS[12] : STRINGS[11];
    }

    private String capitalizeFirstLetter(String s) {
        char c = s.charAt(0);
        // "name" becomes "Name", and "URL" is returned unchanged; an empty string throws
        // StringIndexOutOfBoundsException.
        return Character.isUpperCase(c) ? s : Character.toUpperCase(c) + s.substring(1);
    }

    private void storeReference(Object result, Context context) {
        // Without an id the result is not stored and later idRef lookups cannot find it.
        if (StringTools.isValidString(id)) context.put(id, result);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7f;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 64; break;
                case 1: key = 47; break;
                case 2: key = 114; break;
                case 3: key = 91; break;
                default: key = 127; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        /**
         * Attribute values are passed by position as id, idRef, targetClass, field, method,
         * property and index; missing attributes arrive as null.
         */
        public ObjectExpression create(Map<String, String> attributes) throws CreationException {
            return new ObjectExpression(
                        attributes.get(STRINGS[1]),
                        attributes.get(STRINGS[5]),
                        attributes.get(STRINGS[4]),
                        attributes.get(STRINGS[3]),
                        attributes.get(STRINGS[6]),
                        attributes.get(STRINGS[0]),
                        attributes.get(STRINGS[2]),
                        classResolver);
        }

        private static char[] toChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 9;
            return chars;
        }

        private static String decode(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 56; break;
                    case 1: key = 7; break;
                    case 2: key = 88; break;
                    case 3: key = 95; break;
                    default: key = 9; break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
