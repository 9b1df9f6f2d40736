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

    public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
        Assert.isValidString(attributeIteratorMethodName);
        this.attributeIteratorMethodName = attributeIteratorMethodName;
        Assert.isValidString(getAttributeValueMethodName);
        this.getAttributeValueMethodName = getAttributeValueMethodName;
        this.attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(attributeIteratorMethodName));
        this.attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(getAttributeValueMethodName));
    }

    public ExpressionContext create(Object object) throws ExpressionContextFactory$CreationException {
        ExpressionContext context = new ExpressionContext();
        if (MethodFinder.find(object.getClass(), attributesIteratorPredicate) == null) {
            return context;
        }
        try {
            @SuppressWarnings("unchecked")
            Iterator<String> attributeNames = (Iterator<String>) MethodInvoker.invoke(object, attributesIteratorPredicate);
            while (attributeNames.hasNext()) {
                String attributeName = attributeNames.next();
                Object attributeValue = MethodInvoker.invoke(object, attributesSetPredicate, attributeName);
                context.setVariable(attributeName, attributeValue);
                if (CreatorsValueFactory.flowControl != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            throw new ExpressionContextFactory$CreationException(e);
        }
        return context;
    }

    @Override
    public String toString() {
        return decode(xorChars("")) + attributeIteratorMethodName + '\'' +
                decode(xorChars("")) + getAttributeValueMethodName + '\'' + '}';
    }

    private static char[] xorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x54;
        }
        return cs;
    }

    // Decodes an embedded string with a five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            cs[i] = (char) ((cs[i]) ^ (i % 5 == 0 ? 0x6d : i % 5 == 1 ? 0x55 : i % 5 == 2 ? 0x2d : i % 5 == 3 ? 0x2a : 0x54));
        }
        return new String(cs).intern();
    }

}
