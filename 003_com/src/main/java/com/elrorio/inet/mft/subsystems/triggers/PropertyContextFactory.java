package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class PropertyContextFactory implements ExpressionContextFactory {

    private final Class[] valueTypes;
    private static final String TO_STRING_PREFIX = decode(toChars(""));

    public PropertyContextFactory(Class... valueTypes) {
        super();
        this.valueTypes = valueTypes;
    }

    public ExpressionContext create(Object owner) throws CreationException {
        ExpressionContext context = new ExpressionContext();
        try {
            for (Class valueType : valueTypes) {
                addVariables(valueType, owner, context);
            }
        } catch (Exception e) {
            throw new CreationException(e);
        }
        return context;
    }

    private void addVariables(Class valueType, Object owner, ExpressionContext context) throws Exception {
        for (ObjectProperty property : ObjectProperty.getReadableProperties(owner.getClass(), valueType)) {
            Object value = property.applyGet(owner);
            context.setVariable(property.getName(), value);
        }
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + Arrays.asList(valueTypes) + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    // Reverses the per-position XOR masking of embedded strings
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
