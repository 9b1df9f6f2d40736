/*
 * Evaluates to the Class named by the expression's data text, using a ClassResolver shared with
 * its Creator.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

/**
 * Class expression. Resolves its data as a class name.
 */
public class ClassExpression extends ShortenedExpression {

    /**
     * Supplied by the Creator, so every expression a Creator makes uses the same name
     * substitutions.
     */
    private final ClassResolver classResolver;

    public ClassExpression(ClassResolver classResolver) {
        Assert.notNull(classResolver);
        this.classResolver = classResolver;
    }

    public String toString() {
        return labels[0] + classResolver +
               labels[1] + super.toString();
    }

    protected Object evaluate() throws Exception {
        // Calls toString() on the accumulated data, so the whole text content is taken as the
        // class name.
        return classResolver.resolve(data.toString());
    }

    public static class Creator implements ExpressionCreator {

        private final ClassResolver classResolver;

        public Creator(ClassResolver classResolver) {
            Assert.notNull(classResolver);
            this.classResolver = classResolver;
        }

        public ClassExpression create(Map<String, String> init) throws CreationException {
            // The init attributes are ignored; each call returns a new expression that shares this
            // creator's resolver.
            return new ClassExpression(classResolver);
        }

    }

    private static final String[] labels = {
        unmaskString(unmaskChars("")),
        unmaskString(unmaskChars(""))
    };
    // string decoding helpers
    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x51;
        return chars;
    }
    private static String unmaskString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0) ? 'P' : (i % 5 == 1) ? '7' : (i % 5 == 2) ? 'i' : (i % 5 == 3) ? 'm' : 'Q';
        }
        return new String(chars).intern();
    }

}
