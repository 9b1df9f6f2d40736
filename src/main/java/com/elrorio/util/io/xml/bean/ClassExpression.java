/*
 * Resolves the element's text data to a Class object through a ClassResolver handed in by its
 * Creator, so name substitution and primitive names are left to the resolver. toString puts the
 * resolver's description in front of the base description.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

/**
 * This expression is used for holding class metadata.
 */
public class ClassExpression extends ShortenedExpression {

    /**
     * A Creator passes its single resolver to every expression it makes, so they all share it.
     */
    private final ClassResolver classResolver;
    private static final String[] textParts = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Instantiates expression with given [classResolver].
     * @param classResolver class resolver to use.
     */
    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    @Override
    public String toString() {
        // Output is textParts[0], the resolver, textParts[1], then ShortenedExpression's own
        // description.
        return textParts[0] + classResolver + textParts[1] + super.toString();
    }

    @Override
    protected Object evaluate() throws Exception {
        // The whole data text is used as the class name. A ResolvingException from the resolver
        // propagates out of evaluate unchanged.
        return classResolver.resolve(data.toString());
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3d;
        return chars;
    }

    /**
     * Same scheme as the other decoders: each character is XORed with one of five masks chosen by
     * index modulo 5, then the string is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x2e; break;
                case 1: mask = 0x1e; break;
                case 2: mask = 0x15; break;
                case 3: mask = 0x4e; break;
                case 4: mask = 0x3d; break;
                default: mask = 0;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    /**
     * Class expression creator.
     */
    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        /**
         * Instantiates creator with given [classResolver].
         * @param classResolver class resolver to use.
         */
        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ClassExpression create(Map<String, String> attrs) throws CreationException {
            // The attributes are not read; every call returns a new expression bound to this
            // creator's resolver.
            return new ClassExpression(classResolver);
        }

    }

}
