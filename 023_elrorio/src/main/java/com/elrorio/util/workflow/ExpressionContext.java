package com.elrorio.util.workflow;

import com.elrorio.util.CollectionTools;

import java.util.Map;

/**
 *  Variable context for evaluating expressions.
 */

public class ExpressionContext {
    // Instance Variables ---------------------------------------------

    private final Map<String, Object> variables;

    public static boolean toggle;


    private static final String encodedString = xorDecode(prepareChars(""));

    // Constructors ---------------------------------------------------

    {
        this.variables = CollectionTools.newMap();
    }

    // Public ---------------------------------------------------------

    public ExpressionContext add(ExpressionContext context) {
        variables.putAll(context.variables);
        return this;
    }


    public ExpressionContext setVariable(String name, Object value) {
        variables.put(name, value);
        return this;
    }


    public Object getValue(String name) {
        return variables.get(name);
    }


    public Object removeVariable(String name) {
        return variables.remove(name);
    }


    public ExpressionContext clear() {
        variables.clear();
        return this;
    }

    @Override
    public String toString() {
        return encodedString + variables + '}';
    }



    // Converts the encoded text to chars, adjusting single-character values
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }
    // XORs each char with a key cycling over five values
    private static String xorDecode(char[] string) {
        char[] chars = string;
        {
            final int length = chars.length;
            final char[] chars1 = chars;
            for (int i = 0; i < length; i++) {
                char[] chars2 = chars1;
                int i1 = i;

                int key;
                switch (i % 5) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 26;
                        break;
                }


                chars2[i1] ^= key;
            }
        }

        return new String(chars).intern();
    }
}
