package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

    private final Class[] valueTypes;

    private static final String prefix;

    // Decodes the encoded string representation prefix.
    static {
        char[] chars = "".toCharArray();
        int key = 125;
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        prefix = new String(chars).intern();
    }

    public PropertyContextFactory(Class... valueTypes) {
        this.valueTypes = valueTypes;
    }

    @Override
    public ExpressionContext contextFor(Object object) throws CreationException {
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, object, context);
            }
        } catch (Exception e) {
            throw new CreationException(e);
        }
        return context;
    }

    private void addVariables(Class valueType, Object object, ExpressionContext context) throws Exception {
        ObjectProperty[] properties = ObjectProperty.getReadableProperties(object.getClass(), valueType);
        for (ObjectProperty property : properties) {
            Object current = property.applyGet(object);
            context.setVariable(property.getName(), current);
        }
    }

    @Override
    public String toString() {
        return prefix + Arrays.asList(valueTypes) + '}';
    }
}
