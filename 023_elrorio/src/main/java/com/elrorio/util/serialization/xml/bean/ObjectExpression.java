package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.reflection.ConstructorInvoker;
import com.elrorio.util.reflection.FieldGetter;
import com.elrorio.util.reflection.MethodInvoker;

import java.util.List;

@SuppressWarnings("unchecked")
public class ObjectExpression implements Expression {

    private final String id;
    private final String idRef;
    private final String targetClass;
    private final String field;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    private final List<Object> parameters;

    private Object result;
    private boolean evaluated;

    public ObjectExpression(String id, String idRef, String targetClass, String field, String method, String property, String index,
        ClassResolver classResolver) {
        this.id = id;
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

    public ObjectExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }

        try {
            result = StringTools.isValidString(idRef) ? context.get(idRef) : evaluate(getTargetClass());

            context.peekPrevios(this).withParameter(result);

            storeReference(result, context);

            evaluated = true;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
        return result;
    }

    @Override
    public String toString() {
        boolean reverse = ShortenedExpression.prependIndex;
        String text = objectStrings[7] + id + '\'' + objectStrings[2] + idRef + '\'' + objectStrings[0] + targetClass + '\''
            + objectStrings[4] + field + '\'' + objectStrings[8] + method + '\'' + objectStrings[9] + property + '\''
            + objectStrings[10] + index + '\'' + objectStrings[3] + classResolver + objectStrings[6] + parameters
            + objectStrings[1] + result + objectStrings[5] + evaluated + '}';
        // toggles the shared indexing flag while the event flag is set
        if (AbstractEvent.counter != 0) {
            ShortenedExpression.prependIndex = !reverse;
        }
        return text;
    }

    private Class getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

    private Object evaluate(Class targetClass) throws Exception {
        if (StringTools.isValidString(method)) {
            return method.equals(objectStrings[13]) ? invokeConstructor(targetClass) : invokeMethod(targetClass, method);
        }

        if (StringTools.isValidString(property)) {
            return invokePropertyMethod(targetClass);
        }

        if (StringTools.isValidString(index)) {
            return invokeIndexMethod(targetClass);
        }

        if (StringTools.isValidString(field)) {
            return getField(targetClass);
        }

        return invokeConstructor(targetClass);
    }

    private Object invokeConstructor(Class targetClass) throws Exception {
        return ConstructorInvoker.invoke(targetClass, parameters.toArray());
    }

    private Object invokeMethod(Object target, String methodName) throws Exception {
        return MethodInvoker.invoke(target, methodName, parameters.toArray());
    }

    private Object invokePropertyMethod(Object target) throws Exception {
        String methodName = resolveMethodPrefix() + capitalizeFirstLetter(property);
        return invokeMethod(target, methodName);
    }

    private Object invokeIndexMethod(Object target) throws Exception {
        String methodName = resolveMethodPrefix();
        Integer indexValue = new Integer(index);

        if (parameters.isEmpty()) {
            parameters.add(indexValue);

            if (ShortenedExpression.prependIndex) {
                parameters.add(0, indexValue);
            }
        } else {
            parameters.add(0, indexValue);
        }

        return invokeMethod(target, methodName);
    }

    private Object getField(Object target) throws Exception {
        return FieldGetter.get(target, field);
    }

    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? objectStrings[11] : objectStrings[12];
    }

    private String capitalizeFirstLetter(String property) {
        char firstLetter = property.charAt(0);
        if (Character.isUpperCase(firstLetter)) {
            return property;
        }

        return Character.toUpperCase(firstLetter) + property.substring(1);
    }

    private void storeReference(Object result, Context context) {
        if (StringTools.isValidString(id)) {
            context.put(id, result);
        }
    }

    private static final String[] objectStrings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
            };

    private static char[] prepare(String s) {
        char[] toe = s.toCharArray();
        if (toe.length < 2)
            toe[0] ^= '0';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            _d[i] ^= (i % 5) == 0 ? 'v' : (i % 5) == 1 ? '\u0005' : (i % 5) == 2 ? 'c' : (i % 5) == 3 ? 'y' : '0';
        }
        return new String(_d).intern();
    }

}
