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
    public ExpressionContext contextFor(Object model) throws OperationException {
        ExpressionContext variables = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, model, variables);
            }
        } catch (Exception e) {
            throw new OperationException(e);
        }
        return variables;
    }

    private void addVariables(Class valueType, Object model, ExpressionContext variables) throws Exception {
        ObjectProperty[] readableProperties = ObjectProperty.getReadableProperties(model.getClass(), valueType);
        for (ObjectProperty property : readableProperties) {
            Object value = property.applyGet(model);
            variables.setVariable(property.getName(), value);
        }
    }

    @Override
    public String toString() {
        return contextPrefix + Arrays.asList(valueTypes) + '}';
    }

    private static final String contextPrefix;

    // Decodes the encoded prefix used by toString.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (10 ^ mask));
            i++;
        } while (i < chars.length);
        contextPrefix = new String(chars).intern();
    }
}
