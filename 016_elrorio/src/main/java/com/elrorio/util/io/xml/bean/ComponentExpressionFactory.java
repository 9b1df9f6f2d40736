/*
 * Creates expressions by type key: each key maps to an ExpressionCreator that turns an attribute
 * map into an Expression. createDefault registers fifteen creators under keys from the static
 * table, four of which (object, void, class and array) share the given ClassResolver. create looks
 * up the creator for a type, delegates to it and wraps any failure in
 * ExpressionFactory$CreationException; an unknown type fails with a message built from table entry
 * 0 and the type. withCreator returns the factory so registrations can be chained.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Map;

public class ComponentExpressionFactory implements ExpressionFactory {

    /**
     * Registering a second creator under the same key replaces the first. A map passed to the
     * constructor is used directly, so later changes to it are visible here.
     */
    private final Map<String, ExpressionCreator> creators;

    /**
     * The chain is split over two statements only to keep it readable; all fifteen calls register
     * into the same map. Table entries 0 and 1 are not used as keys here because create and
     * toString use them for text.
     */
    public static ComponentExpressionFactory createDefault(ClassResolver classResolver) {
        ComponentExpressionFactory factory = (new ComponentExpressionFactory()).withCreator(strings[11], new JavaExpression$Creator()).withCreator(strings[6], new ObjectExpression$Creator(classResolver)).withCreator(strings[3], new VoidExpression$Creator(classResolver)).withCreator(strings[10], new StringExpression$Creator()).withCreator(strings[9], new ClassExpression$Creator(classResolver)).withCreator(strings[13], new NullExpression$Creator()).withCreator(strings[14], new ArrayExpression$Creator(classResolver)).withCreator(strings[12], new BooleanExpression$Creator()).withCreator(strings[16], new ByteExpression$Creator());
        return factory.withCreator(strings[7], new CharacterExpression$Creator()).withCreator(strings[5], new ShortExpression$Creator()).withCreator(strings[4], new IntegerExpression$Creator()).withCreator(strings[2], new LongExpression$Creator()).withCreator(strings[15], new FloatExpression$Creator()).withCreator(strings[8], new DoubleExpression$Creator());
    }    

    public ComponentExpressionFactory(Map<String,ExpressionCreator> creators) {
        Assert.notNull(creators);
        this.creators = creators;
    }

    public ComponentExpressionFactory() {
        this(new HashMap<String,ExpressionCreator>());
    }

    /**
     * With the default HashMap a null type finds no creator and takes the unknown-type path. A
     * creator's own exception, including ExpressionCreator$CreationException, is rewrapped with
     * the original as cause.
     */
    public Expression create(String type, Map<String,String> data) throws ExpressionFactory$CreationException {
        ExpressionCreator creator = creators.get(type);
        if (creator != null) {
            try {
                return creator.create(data);
            } catch (Exception e) {
                throw new ExpressionFactory$CreationException(e);
            }
        }
        throw new ExpressionFactory$CreationException(strings[0] + type);
    }

    public ComponentExpressionFactory withCreator(String type, ExpressionCreator creator) {
        creators.put(type, creator);
        return this;
    }

    public String toString() {
        return strings[1] + creators + '}';
    }

    private static final String[] strings;

    private static char[] toXorChars(String s)
    {
        char abc[] = s.toCharArray();
        if (abc.length < 2)
        {
            short tmp = (short) abc[0];
            abc[0] = (char) (short) (tmp ^ 47);
        }
        return abc;
    }

    private static String fromXorChars(char abc[])
    {
        int len = abc.length;
        for (int i = 0; i < len; i++)
        {
            short decoded;
            switch(i % 5)
            {
            case 0: // '\0'
                decoded = 32;
                break;

            case 1: // '\001'
                decoded = 113;
                break;

            case 2: // '\002'
                decoded = 98;
                break;

            case 3: // '\003'
                decoded = 78;
                break;

            default:
                decoded = 47;
                break;
            }
            short tmp = (short) abc[i];
            abc[i] = (char) (short) (tmp ^ decoded);
        }

        return (new String(abc)).intern();
    }

    static
    {
        strings = (new String[] {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), 
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
        });
    }
}
