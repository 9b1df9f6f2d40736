package com.elrorio.util.io;

import com.elrorio.util.CodecEntry;
import com.elrorio.util.MethodInvoker;
import com.elrorio.util.PrimitiveTypes;
import com.elrorio.util.RangeChecks;

import java.lang.reflect.Array;
import java.util.LinkedList;
import java.util.List;

public class ReflectiveAccessor implements Expression {

    private final String name;
    private final String getterName;
    private final String setterName;
    private final String fieldName;
    private final String index;
    private final List<Object> arguments;
    private Object result;
    private boolean resolved;

    public ReflectiveAccessor(String name, String getterName, String setterName,
                              String fieldName, String index) {
        this.name = name;
        this.getterName = getterName;
        this.setterName = setterName;
        this.fieldName = fieldName;
        this.index = index;
        arguments = new LinkedList<Object>();
    }

    @Override
    public ReflectiveAccessor addArgument(Object argValue) {
        arguments.add(argValue);
        return this;
    }

    @Override
    public ReflectiveAccessor withPath(String path) {
        return this;
    }

    @Override
    public Object evaluate(Context context) throws EvaluationException {
        try {
            if (resolved) return result;
            result = invokeChain(invokeGetter(context));
            store(result, context);
            resolved = true;
            return result;
        } catch (Exception e) {
            throw new EvaluationException(e);
        }
    }

    @Override
    public String toString() {
        Literal.state();
        String result = strings[2] + name + '\'' +
                        strings[10] + getterName + '\'' +
                        strings[5] + setterName + '\'' +
                        strings[6] + fieldName + '\'' +
                        strings[13] + index + '\'' +
                        strings[4] + arguments + strings[1] +
                        this.result + strings[3] +
                        resolved + '}';
        if (RangeChecks.state() != null) Literal.setState("");
        return result;
    }

    private Object invokeGetter(Context context) throws Exception {
        if (CodecEntry.isNotEmpty(getterName)) return context.lookup(getterName);
        return context.resolve(this).evaluate(context);
    }

    private Object invokeChain(Object object) throws Exception {
        if (CodecEntry.isNotEmpty(setterName)) return invokeMember(object, setterName);
        if (CodecEntry.isNotEmpty(fieldName)) return invokeSetter(object);
        if (CodecEntry.isNotEmpty(index)) return invokeIndexed(object);
        throw new Exception(strings[12]);
    }

    private Object invokeMember(Object object, String methodName) throws Exception {
        if (PrimitiveTypes.isArray(object)) return accessArray(object, methodName);
        return MethodInvoker.invokeMatching(object, methodName, arguments.toArray());
    }

    private Object invokeSetter(Object object) throws Exception {
        return invokeMember(object, accessorPrefix() + capitalize(fieldName));
    }

    private Object invokeIndexed(Object object) throws Exception {
        String accessor = accessorPrefix();
        String state = Literal.state();
        Integer indexInt = Integer.valueOf(index);
        if (arguments.isEmpty()) {
            arguments.add(indexInt);
            if (state != null) arguments.add(0, indexInt);
        } else arguments.add(0, indexInt);
        return invokeMember(object, accessor);
    }

    private Object accessArray(Object object, String method) throws Exception {
        if (strings[11].equals(method)) {
            return Array.get(object, (Integer) arguments.get(0));
        } else if (strings[7].equals(method)) {
            Object value = arguments.get(1);
            Array.set(object, (Integer) arguments.get(0), value);
            return value;
        } else throw new Exception(strings[0] + method);
    }

    private String accessorPrefix() {
        return arguments.isEmpty() ? strings[9] : strings[8];
    }

    private String capitalize(String name) {
        char firstChar = name.charAt(0);
        return Character.isUpperCase(firstChar) ? name :
            Character.toUpperCase(firstChar) + name.substring(1);
    }

    private void store(Object result, Context context) {
        if (CodecEntry.isNotEmpty(name)) context.define(name, result);
    }

    private static final String[] strings;

    // Decodes two packed, length-prefixed string tables, each with its own key.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 26;
        int key = 80;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0: mask = 111; break;
                    case 1: mask = 52; break;
                    case 2: mask = 74; break;
                    case 3: mask = 48; break;
                    case 4: mask = 123; break;
                    case 5: mask = 44; break;
                    default: mask = 108; break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
            } else if (!secondPart) {
                secondPart = true;
                packed = "";
                packedLength = packed.length();
                chunkLength = 30;
                key = 123;
                pos = -1;
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
