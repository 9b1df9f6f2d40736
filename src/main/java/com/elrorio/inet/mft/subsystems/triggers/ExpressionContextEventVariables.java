package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class ExpressionContextEventVariables {

    private final Class[] valueTypes;
    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributeGetPredicate;
    private static final String[] lookupStrings;

    // Decodes the XOR-masked lookup strings.
    static {
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (117 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        lookupStrings = strings;
    }

    public ExpressionContextEventVariables(Class... valueTypes) {
        Parameters.assertNotNull(valueTypes);
        this.valueTypes = valueTypes;
        this.attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(lookupStrings[1]));
        this.attributeGetPredicate = new IsPublicMethod().and(new MethodNameEquals(lookupStrings[0]));
    }

    public ExpressionContext apply(ExpressionContext expressionContext, DomainEvent eventContext) throws Exception {
        addFixedPropertyVariables(expressionContext, eventContext);
        addAttributeVariables(expressionContext, eventContext);
        return expressionContext;
    }

    private void addFixedPropertyVariables(ExpressionContext expressionContext, DomainEvent eventContext) throws Exception {
        for (Class valueType : valueTypes) {
            addVariables(valueType, expressionContext, eventContext);
        }
    }

    private void addVariables(Class valueType, ExpressionContext targetContext, DomainEvent eventContext) throws Exception {
        for (ObjectProperty property : ObjectProperty.getReadableProperties(eventContext.getClass(), valueType)) {
            Object value = property.applyGet(eventContext);
            targetContext.setVariable(property.getName(), value);
        }
    }

    private void addAttributeVariables(ExpressionContext targetContext, DomainEvent eventContext) throws Exception {
        Method iteratorMethod = MethodFinder.find(eventContext.getClass(), attributesIteratorPredicate);
        if (iteratorMethod != null) {
            Iterator<String> iterator = (Iterator<String>) MethodInvoker.invoke(eventContext, attributesIteratorPredicate);
            while (iterator.hasNext()) {
                String attributeName = iterator.next();
                targetContext.setVariable(attributeName, MethodInvoker.invoke(eventContext, attributeGetPredicate, attributeName));
            }
        }

    }

}
