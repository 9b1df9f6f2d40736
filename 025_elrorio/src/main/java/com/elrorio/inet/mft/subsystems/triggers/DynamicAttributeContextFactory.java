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

/**
 * Creates a {@link ExpressionContext expression context} for a given object by calling two methods. The first obtains iterator for attribute names
 * and the second the value for the attribute name. This class makes use of reflection.
 */
public class DynamicAttributeContextFactory implements ExpressionContextFactory {
    private final String attributeIteratorMethodName;
    private final String getAttributeValueMethodName;
    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributesSetPredicate;
    private static final String[] TEXTS;

    // Decodes the text constants used by this class.
    static {
        String[] texts = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 31;
        int[] key = {73, 109, 73, 79, 35, 68, 2};
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (40 ^ key[index % 7]));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        TEXTS = texts;
    }

    public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
        Assert.isValidString(attributeIteratorMethodName);
        this.attributeIteratorMethodName = attributeIteratorMethodName;
        Assert.isValidString(getAttributeValueMethodName);
        this.getAttributeValueMethodName = getAttributeValueMethodName;
        attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(this.attributeIteratorMethodName));
        attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(this.getAttributeValueMethodName));
    }

    @Override
    public ExpressionContext contextFor(Object candidate) throws OperationException {
        ExpressionContext result = new ExpressionContext();

        final Method attributesIteratorMethod = MethodFinder.find(candidate.getClass(), attributesIteratorPredicate);
        if (attributesIteratorMethod == null) return result;

        try {
            final Iterator<String> attributeNames = (Iterator<String>) MethodInvoker.invoke(candidate, attributesIteratorPredicate);
            while (attributeNames.hasNext()) {
                final String attributeName = attributeNames.next();
                final Object value = MethodInvoker.invoke(candidate, attributesSetPredicate, attributeName);
                result.setVariable(attributeName, value);
            }
        } catch (Exception failure) {
            throw new OperationException(failure);
        }

        return result;
    }

    @Override
    public String toString() {
        return TEXTS[1] + attributeIteratorMethodName + '\'' + TEXTS[0] + getAttributeValueMethodName + '\'' + '}';
    }
}
