package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.functor.UnaryFunction;

import org.apache.lucene.document.Document;

/**
 * {@code UnaryFunction} that reads a field value from a Lucene {@code Document}.
 */
public class DocumentFieldFunction extends UnaryFunction<Document, String>{

    private static final String fieldName = unmask(toKeyedChars(""));
    /**
     * Returns value of the field from given document.
     *
     * @param parameter {@code Document} instance to read.
     * @return value of the field.
     */
    @Override
    public String evaluate(Document parameter) {
        return parameter.get(fieldName);
    }

    private static char[] toKeyedChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 62;
        }
        return charArray;
    }

    private static String unmask(char[] chars) {
        char[] removed = chars;
        int modulo;
        int key;
        for (int i = 0; i < removed.length; i++) {
            modulo = i % 5;
            switch (modulo) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 62;
                    break;
            }
            removed[i] = (char) (removed[i] ^ key);
        }
        return new String(removed).intern();
    }
}
