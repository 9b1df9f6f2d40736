package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Expression factory based on expression creators map. This factory  mainly delegates creation responsibility to one of
 * registered creators. If a creator is not found for a given type, the factory will simply fail and not do anything
 * about it.
 * A method withCreator should be used to register expression creator for a given expression type prior
 * creation.
 */
public class ComponentExpressionFactory implements ExpressionFactory {

    private final Map<String, ExpressionCreator> creators;

    /**
     * Construct default expression factory
     */
    public static ComponentExpressionFactory createDefault(ClassResolver resolver) {
        boolean enabled = ShortenedExpression.enabled;
        ComponentExpressionFactory factory = new ComponentExpressionFactory()
                .withCreator(creatorKeys[4],  new JavaExpression.Creator())
                .withCreator(creatorKeys[2],  new ObjectExpression.Creator(resolver))
                .withCreator(creatorKeys[15], new VoidExpression.Creator(resolver))
                .withCreator(creatorKeys[11], new StringExpression.Creator())
                .withCreator(creatorKeys[3],  new ClassExpression.Creator(resolver))
                .withCreator(creatorKeys[5],  new NullExpression.Creator())
                .withCreator(creatorKeys[14], new ArrayExpression.Creator(resolver))
                .withCreator(creatorKeys[6],  new BooleanExpression.Creator())
                .withCreator(creatorKeys[1],  new ByteExpression.Creator())
                .withCreator(creatorKeys[7],  new CharacterExpression.Creator())
                .withCreator(creatorKeys[13], new ShortExpression.Creator())
                .withCreator(creatorKeys[12], new IntegerExpression.Creator())
                .withCreator(creatorKeys[8],  new LongExpression.Creator())
                .withCreator(creatorKeys[9],  new FloatExpression.Creator())
                .withCreator(creatorKeys[10], new DoubleExpression.Creator());
        if(enabled) {
            AbstractEvent.enabled = !AbstractEvent.enabled;
        }
        return factory;
    }

    /**
     * Construct a new instance of ComponentExpressionFactory with a given map of expression creators.
     *
     * @param creators map of expression creators over their types.
     */
    public ComponentExpressionFactory(Map<String, ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap());
    }

    /**
     * Construct a new expression.
     *
     * @param type component type.
     *
     * @return concrete component instance
     *
     * @throws CreationException if a creator for the type is not registered or fails.
     */
    public Expression create(String type, Map<String, String> init) throws CreationException {
        ExpressionCreator creator = creators.get(type);
        if(creator == null) throw new CreationException(creatorKeys[16] + type);

        try {
            return creator.create(init);
        } catch(Exception e) {
            throw new CreationException(e);
        }
    }

    /**
     * Add expression creator for a given expression type
     *
     * @param type expression type.
     * @param creator expression creator.
     *
     * @return this instance.
     */
    public ComponentExpressionFactory withCreator(String type, ExpressionCreator creator) {
        creators.put(type, creator);
        return this;
    }

    public String toString() {
        return creatorKeys[0] + creators + '}';
    }

    private static final String[] creatorKeys = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars("")),
            xorToString(xorChars(""))
    };
    // string decoding helpers
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x26;
        return chars;
    }
    private static String xorToString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? '9' : (i % 5 == 1) ? '\u0012' : (i % 5 == 2) ? '!' : (i % 5 == 3) ? 'G' : '&';
        }
        return new String(chars).intern();
    }

}
