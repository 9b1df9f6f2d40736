/*
 * Maps element names to ExpressionCreator objects and, given a name and attribute map, hands
 * creation to the matching creator. createDefault registers fifteen creators, using names from the
 * decoded string table. The creators that need class lookup share the ClassResolver it receives.
 * An unknown name and a failing creator both surface as ExpressionFactory$CreationException.
 */
package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class ComponentExpressionFactory implements ExpressionFactory {

    /**
     * Entry 0 is the message prefix for unknown names and entry 1 the toString prefix. Entries 2
     * to 16 are the element names registered by createDefault.
     */
    private final static String strings[] = {decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")), decodeXor(toCharArrayXor("")),
            decodeXor(toCharArrayXor(""))};
    /**
     * Held by reference, so changes the caller makes to a supplied map are seen by create.
     */
    private final Map<String, ExpressionCreator> creators;

    public static ComponentExpressionFactory createDefault(ClassResolver classResolver) {
        boolean k = ShortenedExpression.prependIndex;
        // Each withCreator call uses put, so if two names were equal, the later registration would
        // replace the earlier one.
        ComponentExpressionFactory factory = new ComponentExpressionFactory();
        factory.withCreator(strings[15], new JavaExpression$Creator());
        factory.withCreator(strings[14], new ObjectExpression$Creator(classResolver));
        factory.withCreator(strings[8], new VoidExpression$Creator(classResolver));
        factory.withCreator(strings[3], new StringExpression$Creator());
        factory.withCreator(strings[6], new ClassExpression$Creator(classResolver));
        factory.withCreator(strings[7], new NullExpression$Creator());
        factory.withCreator(strings[2], new ArrayExpression$Creator(classResolver));
        factory.withCreator(strings[11], new BooleanExpression$Creator());
        factory.withCreator(strings[4], new ByteExpression$Creator());
        factory.withCreator(strings[10], new CharacterExpression$Creator());
        factory.withCreator(strings[9], new ShortExpression$Creator());
        factory.withCreator(strings[5], new IntegerExpression$Creator());
        factory.withCreator(strings[12], new LongExpression$Creator());
        factory.withCreator(strings[13], new FloatExpression$Creator());
        factory.withCreator(strings[16], new DoubleExpression$Creator());
		if(k)
		    AbstractEvent.checkFlag = !AbstractEvent.checkFlag;
        return factory;
    }

    public ComponentExpressionFactory(Map<String, ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap());
    }

    public Expression create(String name, Map<String, String> attributes) throws ExpressionFactory$CreationException {
        // The lookup sits outside the try block. An unknown name, for example "foo", therefore
        // raises an exception whose message is the prefix followed by "foo" rather than a wrapped
        // cause.
        ExpressionCreator creator = (ExpressionCreator)creators.get(name);
        if(creator == null)
            throw new ExpressionFactory$CreationException((new StringBuilder()).append(strings[0]).append(name).toString());
        try {
            // Any exception from the creator, runtime ones included, is wrapped with the original
            // as cause.
            return creator.create(attributes);
        } catch(Exception e) {
            throw new ExpressionFactory$CreationException(e);
        }
    }

    public ComponentExpressionFactory withCreator(String name, ExpressionCreator creator) {
        creators.put(name, creator);
        return this;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[1]).append(creators).append('}').toString();
    }

    private static char[] toCharArrayXor(String text) {
        char data[] = text.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x6c;
        return data;
    }

    // XOR-decodes an embedded string.
    private static String decodeXor(char data[]) {
        // Each char is XORed in place with the key for its index modulo 5, and the result is
        // interned.
        int i = 0;
        for (int l = data.length; i < l; ++i)

            switch (i % 5) {
                case 0:
                    data[i] ^= 9;
                    break;

                case 1: // '\001'
                    data[i] ^= 0x3c;
                    break;

                case 2: // '\002'
                    data[i] ^= 0xb;
                    break;

                case 3: // '\003'
                    data[i] ^= 0x5f;
                    break;
                case 4: // '\004'

                    data[i] ^= 0x6c;

                    break;
            }

        return new String(data).intern();
    }

}
