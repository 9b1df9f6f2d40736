/*
 * Builds ArrayExpression objects from an element's attribute map, reading three attributes whose
 * keys are decoded when the class loads. The key at index 1 supplies the id, index 2 the element
 * class name and index 0 the length. A missing attribute reaches the constructor as whatever the
 * map returns for an absent key. Every array expression built here shares the one ClassResolver
 * given at construction.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ArrayExpression$Creator implements ExpressionCreator {

    private static final String strings[] = {decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor(""))};
    private final ClassResolver classResolver;

    /**
     * Assert.notNull checks the resolver here, because each ArrayExpression created later needs it
     * to turn the class name into a Class.
     */
    public ArrayExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public ArrayExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        // The attribute order here does not follow the table order: entry 1 maps to id, entry 2 to
        // targetClass and entry 0 to length.
        return new ArrayExpression(attributes.get(strings[1]), attributes.get(strings[2]), attributes.get(strings[0]), classResolver);
    }
    
    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x13;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // XORs each char in place with one of five keys picked by index modulo 5. For example,
        // index 5 wraps back to the case-0 key. The decoded string is then interned.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 0x2b;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x4d;
                    break;

                case 2: // '\002'
                    data[i] ^= 0x6f;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x3e;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x13;

                    break;
            }

        return new String(data).intern();
    }


}
