package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Map;

public class ExpressionContextEventVariables {

    private static final String[] lookupNames;

    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributeGetPredicate;
    private final Class<?>[] valueTypes;

    public ExpressionContextEventVariables(Class<?>... valueTypes) {
        Parameters.assertNotNull(valueTypes);
        this.valueTypes = valueTypes;
        attributesIteratorPredicate = new IsPublicMethod()
                .and(new MethodNameEquals(lookupNames[0]));
        attributeGetPredicate = new IsPublicMethod()
                .and(new MethodNameEquals(lookupNames[1]));
    }

    public ExpressionContext apply(ExpressionContext expressionContext, DomainEvent<?> event) throws Exception {
        addFixedPropertyVariables(expressionContext, event);
        addAttributeVariables(expressionContext, event);
        return expressionContext;
    }

    private void addFixedPropertyVariables(ExpressionContext expressionContext, DomainEvent<?> event) throws Exception {
        for (Class<?> valueType : valueTypes) {
            addVariables(valueType, expressionContext, event);
        }
    }

    private void addVariables(Class<?> clazz, ExpressionContext expressionContext,
                              DomainEvent<?> event) throws Exception {
        ObjectProperty[] properties = ObjectProperty.getReadableProperties(event.getClass(), clazz);
        for (ObjectProperty property : properties) {
            Object value = property.applyGet(event);
            expressionContext.setVariable(property.getName(), value);
        }
    }

    private void addAttributeVariables(ExpressionContext expressionContext, DomainEvent<?> event)
            throws Exception {
        Map<String, Object> attributes = event.getAttributes();
        for (String attributeName : attributes.keySet()) {
            expressionContext.setVariable(attributeName, attributes.get(attributeName));
        }
    }

    // Decodes the packed string table: each chunk is XOR-masked and prefixed by the length of the next chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 10;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        lookupNames = decoded;
    }
}
