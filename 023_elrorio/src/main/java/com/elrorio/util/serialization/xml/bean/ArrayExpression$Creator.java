package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ArrayExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    public ArrayExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public ArrayExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        return new ArrayExpression(
                attributes.get(lookupStrings[0]),
                attributes.get(lookupStrings[2]),
                attributes.get(lookupStrings[1]),
                classResolver
        );
    }
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '\u0006';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = 'R';
                    break;
                case 1:
                    c = '9';
                    break;
                case 2:
                    c = 15;
                    break;
                case 3:
                    c = '%';
                    break;
                default:
                    c = '\u0006';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
