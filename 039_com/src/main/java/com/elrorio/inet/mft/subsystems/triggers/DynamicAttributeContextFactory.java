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

    private static final String[] STRINGS;

    static {
        // Decodes the masked string table; each chunk is preceded by its length
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = 31;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 126; break;
                    case 1: mask = 98; break;
                    case 2: mask = 14; break;
                    case 3: mask = 83; break;
                    case 4: mask = 26; break;
                    case 5: mask = 92; break;
                    default: mask = 20; break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= encoded.length()) {
                break;
            }
            length = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    private final String attributeIteratorMethodName;
    private final String getAttributeValueMethodName;
    private final UnaryPredicate<Method> attributesIteratorPredicate;
    private final UnaryPredicate<Method> attributesSetPredicate;

    public DynamicAttributeContextFactory(String attributeIteratorMethodName, String getAttributeValueMethodName) {
        super();
        Assert.isValidString(attributeIteratorMethodName);
        this.attributeIteratorMethodName = attributeIteratorMethodName;
        Assert.isValidString(getAttributeValueMethodName);
        this.getAttributeValueMethodName = getAttributeValueMethodName;
        this.attributesIteratorPredicate = new IsPublicMethod().and(new MethodNameEquals(this.attributeIteratorMethodName));
        this.attributesSetPredicate = new IsPublicMethod().and(new MethodNameEquals(this.getAttributeValueMethodName));
    }

    @Override
    public ExpressionContext contextFor(Object event) throws OperationException {
        int exitFlag = EventTaskFactory.exitFlag();
        ExpressionContext context = new ExpressionContext();

        if (MethodFinder.find(event.getClass(), attributesIteratorPredicate) == null) {
            return context;
        }

        try {
            Iterator iterator = (Iterator) MethodInvoker.invoke(event, attributesIteratorPredicate);
            while (iterator.hasNext()) {
                String variable = (String) iterator.next();
                Object value = MethodInvoker.invoke(event, attributesSetPredicate, variable);

                try {
                    ExpressionContext updated = context.setVariable(variable, value);
                    if (exitFlag != 0) {
                        return updated;
                    }
                } catch (Exception e) {
                    throw identity(e);
                }
            }
        } catch (Exception e) {
            throw new OperationException(e);
        }

        return context;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[1]).append(attributeIteratorMethodName).append('\'').append(STRINGS[0]).append(getAttributeValueMethodName).append('\'').append('}').toString();
    }

    private static Exception identity(Exception e) {return e;}
}
