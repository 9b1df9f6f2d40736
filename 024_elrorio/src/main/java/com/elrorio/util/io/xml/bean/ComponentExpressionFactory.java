/*
 * Maps type names to ExpressionCreator objects and builds an Expression from a type name and an
 * attribute map by looking up the creator and delegating to it. createDefault fills a new factory
 * with fifteen creators. The object, void, class and array creators share the given ClassResolver.
 * An unknown type name and any failure inside a creator both reach the caller as
 * CreationException.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * This factory is used for manufacturing expressions on request.
 */
public class ComponentExpressionFactory implements ExpressionFactory {

    /**
     * The map is kept as given, not copied, so a map passed to the constructor is shared with the
     * caller and withCreator writes into it.
     */
    private final Map<String, ExpressionCreator> creators;

    /**
     * Entries 0 and 1 supply the toString prefix and the unknown-type message. Entries 2 to 16 are
     * the type names createDefault registers, each used once.
     */
    private static final String[] creatorNames = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * Returns default factory instance with given [classResolver].
     * @param classResolver class resolver to use.
     * @return Default factory instance.
     */
    public static ComponentExpressionFactory createDefault(ClassResolver classResolver) {
        // breakAfterFirst is read before the creators are built; if it was true,
        // AbstractEvent.eventFlag is inverted once the factory is complete.
        boolean saveState = ShortenedExpression.breakAfterFirst;

        // withCreator returns this same factory, so the calls chain. Each name is a Map key, so
        // registering the same name again would replace the earlier creator.
        ComponentExpressionFactory factory = new ComponentExpressionFactory()
                .withCreator(creatorNames[11], new JavaExpression.Creator())
                .withCreator(creatorNames[8], new ObjectExpression.Creator(classResolver))
                .withCreator(creatorNames[5], new VoidExpression.Creator(classResolver))
                .withCreator(creatorNames[12], new StringExpression.Creator())
                .withCreator(creatorNames[16], new ClassExpression.Creator(classResolver))
                .withCreator(creatorNames[6], new NullExpression.Creator())
                .withCreator(creatorNames[13], new ArrayExpression.Creator(classResolver))
                .withCreator(creatorNames[9], new BooleanExpression.Creator())
                .withCreator(creatorNames[14], new ByteExpression.Creator())
                .withCreator(creatorNames[2], new CharacterExpression.Creator())
                .withCreator(creatorNames[15], new ShortExpression.Creator())
                .withCreator(creatorNames[3], new IntegerExpression.Creator())
                .withCreator(creatorNames[10], new LongExpression.Creator())
                .withCreator(creatorNames[4], new FloatExpression.Creator())
                .withCreator(creatorNames[7], new DoubleExpression.Creator());

        if (saveState)
            AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
        
        return factory;
    }

    /**
     * Instantiates new factory with given creator.
     * @param creators available creators.
     */
    public ComponentExpressionFactory(Map<String, ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    /**
     * Instantiates new factory with empty creators map.
     * @see ComponentExpressionFactory#ComponentExpressionFactory(java.util.Map)
     */
    public ComponentExpressionFactory() {
        this(new HashMap<String, ExpressionCreator>());
    }

    public Expression create(String type, Map<String, String> attrs) throws CreationException {
        // Lookup is by exact String equality on the map key; a name with no creator falls through
        // to the exception below.
        ExpressionCreator creator = creators.get(type);
        // The message is creatorNames[1] followed by the requested type name.
        if (creator == null)
            throw new CreationException(creatorNames[1] + type);

        try {
            // Any exception from the creator, including a CreationException it throws itself, is
            // wrapped in a new CreationException built from it, so callers handle a single type.
            return creator.create(attrs);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    /**
     * Adds given [creator] & [name] to creators table.
     * @param name logical creator name.
     * @param creator creator to add.
     * @return Self reference.
     * @see Map#put(Object, Object) 
     */
    public ComponentExpressionFactory withCreator(String name, ExpressionCreator creator) {
        creators.put(name, creator);
        return this;
    }

    @Override
    public String toString() {
        // Output is creatorNames[0], then the map's own toString, then a closing brace.
        return creatorNames[0] + creators + '}';
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x50;
        return chars;
    }

    /**
     * XORs each character with one of five masks picked by its index modulo 5. It then interns the
     * result, so equal texts share one String instance.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x6a; break;
                case 1: mask = 0x5c; break;
                case 2: mask = 0x4c; break;
                case 3: mask = 0x3e; break;
                case 4: mask = 0x50; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

}
