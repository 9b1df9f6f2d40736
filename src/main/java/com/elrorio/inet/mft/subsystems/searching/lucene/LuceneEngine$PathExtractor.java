package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.util.functor.UnaryFunction;

import org.apache.lucene.document.Document;

public class LuceneEngine$PathExtractor extends UnaryFunction<Document, String> {

    private static final String pathField = unscramble(prepareChars(""));

    @Override
    public String evaluate(Document doc) {
        return doc.get(pathField);
    }

    // Prepares an encoded string constant for decoding.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
