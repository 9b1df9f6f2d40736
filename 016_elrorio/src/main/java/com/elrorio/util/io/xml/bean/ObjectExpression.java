/*
 * Represents one element that yields an object. On evaluation it either fetches an object stored
 * earlier in the Context under idRef, or it resolves targetClass and then calls a constructor, a
 * named method, a property accessor or an indexed accessor, or reads a field. It tries method,
 * property, index and field in that order and uses the first one that is set. Its parameters come
 * from child expressions that call withParameter while they evaluate, so children must finish
 * before this element is evaluated. The result is cached, handed on through Context.peekPrevios as
 * a parameter, and stored under referenceId when one is given.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.List;

public class ObjectExpression implements Expression {

    private final String referenceId;
    private final String idRef;
    private final String targetClass;
    private final String field;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    /**
     * Kept in arrival order, so child results become constructor or method arguments in document
     * order.
     */
    private final List<Object> parameters;
    private Object result;
    private boolean evaluated;

    public ObjectExpression(String referenceId, String idRef, String targetClass, String field, String method, String property, String index, ClassResolver classResolver) {
        this.referenceId = referenceId;
        this.idRef = idRef;
        this.targetClass = targetClass;
        this.field = field;
        this.method = method;
        this.property = property;
        this.index = index;

        Assert.notNull(classResolver);
        this.classResolver = classResolver;

        parameters = CollectionTools.newLinkedList();
    }

    public ObjectExpression withParameter(Object parameter) {
        parameters.add(parameter);

        return this;
    }

    /**
     * Character data inside the element is ignored; only child expressions contribute values.
     */
    public ObjectExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        // A repeated call returns the cached value without repeating reflective calls or passing
        // the result on a second time.
        if (evaluated) {
            return result;
        }

        try {
            // idRef takes precedence: when it is a valid string, the stored object is used and
            // targetClass, method and the other attributes are never consulted.
            result = StringTools.isValidString(idRef) ? context.get(idRef) : evaluate(getTargetClass());

            // Passes the result as the next parameter to the expression that Context.peekPrevios
            // returns for this one, so the enclosing element receives it as an argument.
            context.peekPrevios(this).withParameter(result);
            storeReference(result, context);
            // The flag is set only after passing on and storing have succeeded, so a call that
            // throws leaves the expression unevaluated and a later call tries again.
            evaluated = true;

            return result;
        } catch (Exception e) {
            // Any resolution or reflection failure is wrapped, so callers see a single exception
            // type.
            throw new Expression$EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        int counter = ShortenedExpression.count;
        String str =
            strings[5] + referenceId + '\'' +
                strings[13] + idRef + '\'' +
                strings[9] + targetClass + '\'' +
                strings[8] + field + '\'' +
                strings[10] + method + '\'' +
                strings[3] + property + '\'' +
                strings[11] + index + '\'' +
                strings[12] + classResolver +
                strings[6] + parameters +
                strings[4] + result +
                strings[7] + evaluated +
            '}';
        if (Message.enabled) {
            counter++;
            ShortenedExpression.count = counter;
        }
        return str;
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    /**
     * If method="foo" and property="bar" are both set, foo is invoked and property is ignored. If
     * none of the four attributes is set, a constructor is called with the collected parameters. A
     * method value equal to table entry 2 is also treated as a request for a constructor rather
     * than as a method name.
     */
    private Object evaluate(Class type) throws Exception {
        if (StringTools.isValidString(method)) {
            return method.equals(strings[2])
                ? invokeConstructor(type)
                : invokeMethod(type, method);
        } else if (StringTools.isValidString(property)) {
            return invokePropertyMethod(type);
        } else if (StringTools.isValidString(index)) {
            return invokeIndexMethod(type);
        } else if (StringTools.isValidString(field)) {
            return getField(type);
        } else {
            return invokeConstructor(type);
        }
    }

    private Object invokeConstructor(Class type) throws Exception {
        return ConstructorInvoker.invoke(type, parameters.toArray());
    }

    /**
     * The target here is the resolved Class itself, passed straight to MethodInvoker with the
     * collected arguments.
     */
    private Object invokeMethod(Object target, String method) throws Exception {
        return MethodInvoker.invoke(target, method, parameters.toArray());
    }

    /**
     * The accessor name is a prefix from resolveMethodPrefix followed by the property name with
     * its first letter upper-cased, so "name" becomes prefix + "Name".
     */
    private Object invokePropertyMethod(Object target) throws Exception {
        return invokeMethod(target, resolveMethodPrefix() + capitalizeFirstLetter(property));
    }

    /**
     * The prefix is chosen before the index is added, so it reflects only the child parameters.
     * The index attribute is parsed as an integer, and a non-numeric value throws, which evaluate
     * wraps. With one child value v and index "2", the parameters become [2, v], so the index
     * comes ahead of the value.
     */
    private Object invokeIndexMethod(Object target) throws Exception {
        String method = resolveMethodPrefix();

        Integer index = new Integer(this.index);

        if (parameters.isEmpty()) {
            parameters.add(index);
            if (ShortenedExpression.count != 0) {
                parameters.add(0, index);
            }
        } else {
            parameters.add(0, index);
        }

        return invokeMethod(target, method);
    }

    private Object getField(Object target) throws Exception {
        return FieldGetter.get(target, field);
    }

    /**
     * The choice depends only on whether any parameter has arrived: none picks entry 0, and one or
     * more picks entry 1.
     */
    private String resolveMethodPrefix() {
        return parameters.isEmpty()
                ? strings[0]
                : strings[1];
    }

    private String capitalizeFirstLetter(String str) {
        // charAt(0) needs a non-empty string; this is reached only after
        // StringTools.isValidString(property) returned true. A first letter that is already
        // upper-case leaves the string unchanged.
        char chr = str.charAt(0);
        return Character.isUpperCase(chr)
                ? str
                : Character.toUpperCase(chr) + str.substring(1);
    }

    /**
     * The object is stored only when referenceId is valid, which makes it reachable by later idRef
     * lookups in the same Context.
     */
    private void storeReference(Object object, Context context) {
        if (StringTools.isValidString(referenceId)) {
            context.put(referenceId, object);
        }
    }

    private static final String strings[] = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    // XOR-decodes the entries of the string table
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
