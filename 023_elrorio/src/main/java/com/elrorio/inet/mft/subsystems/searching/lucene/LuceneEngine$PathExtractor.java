package com.elrorio.inet.mft.subsystems.searching.lucene;

import com.elrorio.util.functor.UnaryFunction;

import org.apache.lucene.document.Document;

public class LuceneEngine$PathExtractor extends UnaryFunction<Document, String> {

    private static final String pathField;

    @Override
    public String evaluate(Document object) {
	return object.get(pathField);
    }

    // String constants are stored encoded and decoded during class initialization.
    private static char[] prepareChars(String s) {
	char[] chars = s.toCharArray();
	if (chars.length < 2)
	    chars[0] ^= 0x7e;
	return chars;
    }

    private static String decodeString(char[] chars) {
	char[] cs = chars;
	int i = 0;
	for (int i2 = cs.length; i < i2; i++)
	    chars[i] ^= (char)("9epL~".charAt(i % 5));
	return new String(chars).intern();
    }

    static  {
	char[] cs = prepareChars("");
	pathField = decodeString(cs);
    }
}
