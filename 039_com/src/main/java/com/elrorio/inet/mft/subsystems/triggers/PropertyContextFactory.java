package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

    private final Class[] valueTypes;

    public PropertyContextFactory(Class... valueTypes) {
        this.valueTypes = valueTypes;
    }

    @Override
    public ExpressionContext contextFor(Object object) throws OperationException {
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, object, context);
            }
            return context;    
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private void addVariables(Class valueType, Object object, ExpressionContext context) throws Exception {
        for (ObjectProperty objectProperty : ObjectProperty.getReadableProperties(object.getClass(), valueType)) {
            Object value = objectProperty.applyGet(object);
            context.setVariable(objectProperty.getName(), value);
        }
    }

    @Override
    public String toString() {
        return toStringPrefix + Arrays.asList(valueTypes) + '}';
    }

    private static final String toStringPrefix;

    // Decodes the encoded toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (5 ^ mask));
        }
        toStringPrefix = new String(chars).intern();
    }
}
