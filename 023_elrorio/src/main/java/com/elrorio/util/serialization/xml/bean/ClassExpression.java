/*
 * Resolves a class name into a Class object. It uses the data collected by the ShortenedExpression
 * superclass, passes its text form to the ClassResolver given at construction, and returns the
 * resolved Class as the value of evaluate.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

public class ClassExpression extends ShortenedExpression {

    /**
     * Required to be non-null and kept for the life of the expression.
     */
    private final ClassResolver classResolver;

    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public String toString() {
        // Shows the resolver first, then the state that the superclass reports.
        return lookupStrings[1] + classResolver + lookupStrings[0] + super.toString();
    }

    @Override
    protected Object evaluate() throws Exception {
        // The whole text form of the inherited data is used as the name. Any resolver exception
        // propagates out of evaluate unchanged.
        return classResolver.resolve(data.toString());
    }
    /**
     * Label text for toString, built once when the class loads.
     */
    private static final String[] lookupStrings = {decode(prepare("")), decode(prepare(""))};

    private static char[] prepare(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '@';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String decode(char[] data) {
        char xorConst;
        for (int i = 0, dataLength = data.length; i < dataLength; i++) {
            // Key positions repeat every five characters, so, for example, character 5 uses key 21
            // again.
            switch (i % 5) {
                case 0:
                    xorConst = 21;
                    break;
                case 1:
                    xorConst = 28;
                    break;
                case 2:
                    xorConst = 106;
                    break;
                case 3:
                    xorConst = 10;
                    break;
                default:
                    xorConst = '@';
            }
            data[i] ^= xorConst;
        }
        return String.valueOf(data).intern();
    }
}
