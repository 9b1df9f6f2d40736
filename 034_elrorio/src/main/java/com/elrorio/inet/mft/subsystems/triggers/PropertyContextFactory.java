package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

    private final Class[] valueTypes;

    public PropertyContextFactory(Class... valueTypes) {
        this.valueTypes = valueTypes;
    }

    public ExpressionContext create(Object object) throws ExpressionContextFactory$CreationException {
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class type : valueTypes) {
                addVariables(type, object, context);
                if (CreatorsValueFactory.flowControl != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            throw new ExpressionContextFactory$CreationException(e);
        }
        return context;
    }

    private void addVariables(Class valueType, Object object, ExpressionContext context) throws Exception {
        for (ObjectProperty property : ObjectProperty.getReadableProperties(object.getClass(), valueType)) {
            Object value = property.applyGet(object);
            context.setVariable(property.getName(), value);
            if (CreatorsValueFactory.flowControl != 0) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + Arrays.asList(valueTypes) + '}';
    }

    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x38;
        }
        return cs;
    }

    // Decodes an embedded string with a five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] = (char) ((cs[i]) ^ (i % 5 == 0 ? 0x2e : i % 5 == 1 ? 0x5d : i % 5 == 2 ? 0x2e : i % 5 == 3 ? 0x2f : 0x38));
        }
        return new String(cs).intern();
    }

    private static final String toStringPrefix = decode(xorChars(""));

}
