/*
 * Represents an element that produces an object, either by looking up an earlier result through a
 * reference or by reflecting on a resolved class. The reflective forms are a constructor, a named
 * method, a property accessor, an indexed accessor or a field read. Parameters arrive from nested
 * elements through withParameter, so those elements must be evaluated before this one. After
 * evaluation the result is passed to the expression that context.peekPrevios returns and, when an
 * id is set, stored in the context. The result is cached, so a repeat call returns it without
 * repeating these side effects.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.List;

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
     * Holds parameters in arrival order. Index access may insert the index at the front, so
     * evaluation changes this list.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;
    // String constants are stored XOR-encoded and decoded on class initialization
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public ObjectExpression(String id, String idRef, String targetClass, String field, String method, String property, String index, ClassResolver classResolver) {
        this.id = id;
        this.idRef = idRef;
        this.targetClass = targetClass;
        this.field = field;
        this.method = method;
        this.property = property;
        this.index = index;
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
        this.parameters = CollectionTools.newLinkedList();
    }

    /**
     * Returns this so calls can be chained. Values are not deduplicated, so a value added twice is
     * passed twice.
     */
    public ObjectExpression withParameter(Object parameter) {
        this.parameters.add(parameter);
        return this;
    }

    /**
     * Character content is ignored; this expression takes its inputs only from attributes and
     * parameters.
     */
    public ObjectExpression withData(String data) {
        return this;
    }

    /**
     * A valid idRef takes precedence over every reflective form, so targetClass, method, property,
     * index and field are then ignored. Any failure, such as a bad index number or a reflective
     * error, is wrapped in Expression$EvaluationException and leaves evaluated false.
     */
    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }
        try {
            result = StringTools.isValidString(idRef) ? context.get(idRef) : evaluate(getTargetClass());
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            evaluated = true;
            return result;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
    }

    public String toString() {
        boolean prependIndex = ShortenedExpression.prependIndex;
        String s = STRINGS[4] + id + '\'' +
                STRINGS[10] + idRef + '\'' +
                STRINGS[5] + targetClass + '\'' +
                STRINGS[7] + field + '\'' +
                STRINGS[13] + method + '\'' +
                STRINGS[8] + property + '\'' +
                STRINGS[6] + index + '\'' +
                STRINGS[12] + classResolver +
                STRINGS[11] + parameters +
                STRINGS[9] + result +
                STRINGS[3] + evaluated +
                '}';
        if (AbstractEvent.flipFlags) {
            ShortenedExpression.prependIndex = !prependIndex;
        }
        return s;
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * Picks one form in a fixed priority: method, then property, then index, then field, and a
     * constructor when none of these is set. A method equal to STRINGS[0] is also sent to the
     * constructor.
     */
    private Object evaluate(Class type) throws Exception {
        if (StringTools.isValidString(method)) {
            return method.equals(STRINGS[0]) ? invokeConstructor(type) : invokeMethod(type, method);
        }
        if (StringTools.isValidString(property)) {
            return invokePropertyMethod(type);
        }
        if (StringTools.isValidString(index)) {
            return invokeIndexMethod(type);
        }
        if (StringTools.isValidString(field)) {
            return getField(type);
        }
        return invokeConstructor(type);
    }

    private Object invokeConstructor(Class type) throws Exception {
        return ConstructorInvoker.invoke(type, parameters.toArray());
    }

    private Object invokeMethod(Object object, String method) throws Exception {
        return MethodInvoker.invoke(object, method, parameters.toArray());
    }

    private Object invokePropertyMethod(Object object) throws Exception {
        return invokeMethod(object, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    /**
     * The prefix is chosen before the index is inserted, so it depends on whether nested
     * parameters existed. With index "3" and no parameters the list becomes [3], or [3, 3] when
     * ShortenedExpression.prependIndex is set, and the prefix is STRINGS[1]. With one parameter x
     * the list becomes [3, x] and the prefix is STRINGS[2]. A non-numeric index throws
     * NumberFormatException.
     */
    private Object invokeIndexMethod(Object object) throws Exception {
        String method = resolveMethodPrefix();
        Integer i = new Integer(index);
        if (parameters.isEmpty()) {
            parameters.add(i);
            if (ShortenedExpression.prependIndex) {
                parameters.add(0, i);
            }
        } else {
            parameters.add(0, i);
        }
        return invokeMethod(object, method);
    }

    private Object getField(Object object) throws Exception {
        return FieldGetter.get(object, field);
    }

    /**
     * Chooses between two method names based only on whether any parameters are present.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? STRINGS[1] : STRINGS[2];
    }

    /**
     * Leaves a string that already starts upper-case unchanged, so "name" becomes "Name" and
     * "Name" stays as it is.
     */
    private String capitalizeFirstLetter(String s) {
        char ch = s.charAt(0);
        return Character.isUpperCase(ch) ? s : Character.toUpperCase(ch) + s.substring(1);
    }

    /**
     * Makes the result reachable by idRef from later expressions; without a valid id nothing is
     * stored.
     */
    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    /**
     * Uses the same per-position XOR scheme as the other expression classes, with its own five
     * keys.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
