package com.elrorio.util.serialization.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ObjectExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;

    public ObjectExpression$Creator(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public ObjectExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
        return new ObjectExpression(attributes.get(creatorStrings[6]), attributes.get(creatorStrings[5]), attributes.get(creatorStrings[3]),
            attributes.get(creatorStrings[2]), attributes.get(creatorStrings[1]), attributes.get(creatorStrings[0]),
            attributes.get(creatorStrings[4]), classResolver);
    }

    private static final String[] creatorStrings = new String[] {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
            };

    private static char[] prepare(String s) {
        char[] toe = s.toCharArray();
        if (toe.length < 2)
            toe[0] ^= 't';
        return toe;
    }

    private static String decode(char[] data) {
        char[] _d = data;
        for (int i = 0, l = _d.length; i < l; i++) {
            _d[i] ^= (i % 5) == 0 ? '\u0003' : (i % 5) == 1 ? 'E' : (i % 5) == 2 ? 'b' : (i % 5) == 3 ? '.' : 't';
        }
        return new String(_d).intern();
    }

}
