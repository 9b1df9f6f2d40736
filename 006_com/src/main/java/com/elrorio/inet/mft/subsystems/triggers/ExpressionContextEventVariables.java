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

/**
 * Functor used to acquire event properties via ObjectProperty during event processing.
 *
 */
public class ExpressionContextEventVariables {

    private final Class<?>[] valueTypes;
    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributeGetPredicate;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (6 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        STRINGS = decoded;
    }

    public ExpressionContextEventVariables(Class<?>... valueTypes) {
        Parameters.assertNotNull(valueTypes);
        this.valueTypes = valueTypes;
        attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(STRINGS[1]));
        attributeGetPredicate = new IsPublicMethod().and(new MethodNameEquals(STRINGS[0]));
    }

    public ExpressionContext apply(ExpressionContext context, DomainEvent<?> event) throws Exception {
        addFixedPropertyVariables(context, event);
        addAttributeVariables(context, event);
        return context;
    }

    private void addFixedPropertyVariables(ExpressionContext context, DomainEvent<?> event) throws Exception {
        boolean hasNext = ExpressionContextFunctions.isFlagSet();
        for (Class<?> valueType : valueTypes) {
            addVariables(valueType, context, event);

            if (!hasNext) {
                return;
            }
        }
    }

    private void addVariables(Class<?> valueType, ExpressionContext context, DomainEvent<?> event) throws Exception {
        ObjectProperty[] properties = ObjectProperty.getReadableProperties(event.getClass(), valueType);

        boolean hasNext = ExpressionContextFunctions.isFlagSet();

        for (ObjectProperty property : properties) {
            Object value = property.applyGet(event);
            context.setVariable(property.getName(), value);

            if (!hasNext) {
                return;
            }

        }
    }

    private void addAttributeVariables(ExpressionContext context, DomainEvent<?> event) throws Exception {
        Map<String, Object> attributes = event.getAttributes();
        boolean flag = ExpressionContextFunctions.isFlagCleared();
        for (String name : attributes.keySet()) {
            context.setVariable(name, attributes.get(name));
            if (flag) {
                return;
            }
        }
    }

}
