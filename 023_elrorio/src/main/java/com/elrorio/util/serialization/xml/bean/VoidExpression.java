package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.ReflectionTools;

import java.lang.reflect.Array;
import java.util.List;

@SuppressWarnings("unchecked")
public class VoidExpression implements Expression {

    private final String id;
    private final String targetClass;
    private final String method;
    private final String property;
    private final String index;
    private final ClassResolver classResolver;
    private final List<Object> parameters;

    private Object result;
    private boolean evaluated;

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

    public VoidExpression withParameter(Object parameter) {
        parameters.add(parameter);
        return this;
    }

    public VoidExpression withData(String data) {
        return this;
    }

    public Object evaluate(Context context) throws Expression$EvaluationException {
        if (evaluated) {
            return result;
        }

        try {
            Object target = resolveTarget(context);
            result = evaluate(target);

            storeReference(result, context);

            evaluated = true;
        } catch (Exception e) {
            throw new Expression$EvaluationException(e);
        }
        return result;
    }

    @Override
    public String toString() {
        return voidStrings[6] + id + '\'' + voidStrings[3] + targetClass + '\'' + voidStrings[10] + method + '\'' + voidStrings[9]
            + property + '\'' + voidStrings[11] + index + '\'' + voidStrings[7] + classResolver + voidStrings[8] + parameters
            + voidStrings[5] + result + voidStrings[4] + evaluated + '}';
    }

    private Object resolveTarget(Context context) throws Exception {
        return StringTools.isValidString(targetClass) ? getTargetClass() : context.peekPrevios(this).evaluate(context);
    }

    private Object getTargetClass() throws Exception {
        return classResolver.resolve(targetClass);
    }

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
        throw new Exception(voidStrings[12]);
    }

    private Object invokeMethod(Object target, String methodName) throws Exception {
        return ReflectionTools.isArray(target) ? invokeArrayMethod(target, methodName) : MethodInvoker.invoke(target, methodName, parameters
            .toArray());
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

            if (ShortenedExpression.reverseIndexing) {
                parameters.add(0, indexValue);
            }
        } else {
            parameters.add(0, indexValue);
        }

        return invokeMethod(target, methodName);
    }

    private Object invokeArrayMethod(Object target, String methodName) throws Exception {
        if (voidStrings[2].equals(methodName)) {
            return Array.get(target, (Integer) parameters.get(0));
        }

        if (voidStrings[1].equals(methodName)) {
            Object value = parameters.get(1);
            Array.set(target, (Integer) parameters.get(0), value);
            return value;
        }
        throw new Exception(voidStrings[0] + methodName);
    }

    private String resolveMethodPrefix() {
        return parameters.isEmpty() ? voidStrings[2] : voidStrings[1];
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

    private static final String[] voidStrings = new String[] {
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
            toe[0] ^= '\u0002';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            _d[i] ^= (i % 5) == 0 ? 'N' : (i % 5) == 1 ? '\u000b' : (i % 5) == 2 ? 'L' : (i % 5) == 3 ? 'g' : '\u0002';
        }
        return new String(_d).intern();
    }

}
