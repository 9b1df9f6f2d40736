/*
 * Expression that turns its accumulated text into a Class object through a ClassResolver. The
 * inherited data field holds that text, and the ShortenedExpression base drives the call to
 * evaluate(). The resolver type used here is the one imported from the io.xml.bean package.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.io.xml.bean.ClassResolver;

public class ClassExpression extends ShortenedExpression {

    private final static String strings[] = {decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor(""))};
    private final ClassResolver classResolver;

    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public String toString() {
        // Prefixes the resolver's text and the base class's text with decoded labels.
        return (new StringBuilder()).append(strings[1]).append(classResolver).append(strings[0]).append(super.toString()).toString();
    }

    @Override
    protected Object evaluate() throws Exception {
        // The whole text, converted with toString, goes to the resolver as a single name, for
        // example "int" or a fully qualified class name. No trimming or splitting happens here.
        return classResolver.resolve(data.toString());
    }
    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x6e;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // Each char is XORed in place with the key for its index modulo 5, and the decoded string
        // is interned.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x24;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x2;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x12;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x4a;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x6e;

                    break;
            }

        return new String(data).intern();
    }

}
