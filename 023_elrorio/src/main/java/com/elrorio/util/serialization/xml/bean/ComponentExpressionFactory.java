package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

public class ComponentExpressionFactory implements ExpressionFactory {

    private final Map<String, ExpressionCreator> creators;

    static public ComponentExpressionFactory createDefault(ClassResolver classResolver) {
        ComponentExpressionFactory factory = new ComponentExpressionFactory()
                .withCreator(lookupStrings[7], new JavaExpression$Creator())
                .withCreator(lookupStrings[6], new ObjectExpression$Creator(classResolver))
                .withCreator(lookupStrings[15], new VoidExpression$Creator(classResolver))
                .withCreator(lookupStrings[10], new StringExpression$Creator())
                .withCreator(lookupStrings[13], new ClassExpression$Creator(classResolver))
                .withCreator(lookupStrings[1], new NullExpression$Creator())
                .withCreator(lookupStrings[11], new ArrayExpression$Creator(classResolver))
                .withCreator(lookupStrings[14], new BooleanExpression$Creator())
                .withCreator(lookupStrings[2], new ByteExpression$Creator())
                .withCreator(lookupStrings[8], new CharacterExpression$Creator())
                .withCreator(lookupStrings[3], new ShortExpression$Creator())
                .withCreator(lookupStrings[9], new IntegerExpression$Creator())
                .withCreator(lookupStrings[5], new LongExpression$Creator())
                .withCreator(lookupStrings[12], new FloatExpression$Creator())
                .withCreator(lookupStrings[4], new DoubleExpression$Creator());
        if (ShortenedExpression.reverseIndexing) {
            AbstractEvent.counter++;
        }
        return factory;
    }

    public ComponentExpressionFactory(Map<String, ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap<String, ExpressionCreator>());
    }

    public Expression create(String name, Map<String, String> attributes) throws ExpressionFactory$CreationException {
        ExpressionCreator creator = creators.get(name);
        if (creator == null) {
            throw new ExpressionFactory$CreationException(lookupStrings[16] + name);
        }
        try {
            return creator.create(attributes);
        } catch (Exception e) {
            throw new ExpressionFactory$CreationException(e);
        }
    }

    public ComponentExpressionFactory withCreator(String name, ExpressionCreator creator) {
        creators.put(name, creator);
        return this;
    }

    @Override
    public String toString() {
        return lookupStrings[0] + creators + '}';
    }
    private static final String[] lookupStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String str) {
        char[] asCharArray = str.toCharArray();
        if (asCharArray.length < 2) {
            asCharArray[0] ^= '(';
        }
        return asCharArray;
    }

    // XOR-decodes an embedded string constant.
    private static String xorDecode(char[] asCharArray) {
        char c;
        for (int i = 0, asCharArrayLength = asCharArray.length; i < asCharArrayLength; i++) {
            switch (i % 5) {
                case 0:
                    c = '\f';
                    break;
                case 1:
                    c = '#';
                    break;
                case 2:
                    c = '^';
                    break;
                case 3:
                    c = '\u0006';
                    break;
                default:
                    c = '(';
            }
            asCharArray[i] ^= c;
        }
        return new String(asCharArray).intern();
    }
}
