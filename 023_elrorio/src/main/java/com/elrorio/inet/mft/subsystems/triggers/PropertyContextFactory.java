package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

    private final Class[] valueTypes;
    private static final String prefix = decodeToString(stringToChars(""));

    public PropertyContextFactory(Class... valueTypes) {
        this.valueTypes = valueTypes;
    }

    public ExpressionContext create(Object obj) throws CreationException {
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, obj, context);
            }
            return context;
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    private void addVariables(Class valueType, Object obj, ExpressionContext context) throws Exception {
        Class<?> cls = obj.getClass();

        ObjectProperty[] properties = ObjectProperty.getReadableProperties(cls, valueType);
        for (ObjectProperty property : properties) {
            Object value = property.applyGet(obj);
            String varName = property.getName();
            context.setVariable(varName, value);
        }
    }

    @Override
    public String toString() {
        return prefix + Arrays.asList(valueTypes) + '}';
    }

    private static char[] stringToChars(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 50;
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    @SuppressWarnings({"UnusedAssignment"})
    private static String decodeToString(char[] data) {
        int i = 0;
        char[] cArr = data;
        int length = cArr.length;
        while (length > i) {
            cArr[i] = (char) (cArr[i] ^ ("p :/2".charAt(i % "p :/2".length())));
            i++;
            length = cArr.length;
        }
        return new String(cArr).intern();
    }
}
