package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.reflection.IsPublicMethod;
import com.elrorio.util.reflection.MethodFinder;
import com.elrorio.util.reflection.MethodInvoker;
import com.elrorio.util.reflection.MethodNameEquals;
import com.elrorio.util.workflow.ExpressionContext;

import java.lang.reflect.Method;
import java.util.Iterator;

public class DynamicAttributeContextFactory implements ExpressionContextFactory {

    private final String attributeIteratorMethodName;
    private final String getAttributeValueMethodName;

    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributesSetPredicate;

    private static final String[] strings;

    // Restores the encoded string constants: segments after the first are prefixed by their length.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int segmentLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
            offset += segmentLength;
            if (offset >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
        Assert.isValidString(attributeIteratorMethodName);
        this.attributeIteratorMethodName = attributeIteratorMethodName;
        Assert.isValidString(getAttributeValueMethodName);
        this.getAttributeValueMethodName = getAttributeValueMethodName;

        attributesIteratorPredicate = new IsPublicMethod()
                .and(new MethodNameEquals((this.attributeIteratorMethodName)));
        attributesSetPredicate = new IsPublicMethod()
                .and(new MethodNameEquals((this.getAttributeValueMethodName)));
    }

    @Override
    public ExpressionContext contextFor(Object attributesProvider) throws CreationException {
        ExpressionContext expressionContext = new ExpressionContext();
        Class<?> aClass = attributesProvider.getClass();
        Method method = MethodFinder.find(aClass, attributesIteratorPredicate);
        if (method == null) {
            return expressionContext;
        }

        try {
            Iterator<String> stringIterator = (Iterator<String>) MethodInvoker.invoke(attributesProvider, attributesIteratorPredicate);
            while (stringIterator.hasNext()) {
                String key = stringIterator.next();

                Object value = MethodInvoker.invoke(attributesProvider, attributesSetPredicate, key);
                expressionContext.setVariable(key, value);
            }
        } catch (Exception e) {
            throw new CreationException(e);
        }
        return expressionContext;
    }

    @Override
    public String toString() {
        return strings[1] +
                attributeIteratorMethodName +
                '\'' +
                strings[0] +
                getAttributeValueMethodName +
                '\'' +
                '}';
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (28 ^ mask));
        }
        return new String(chars).intern();
    }
}
