package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.filetransfer.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class TextQuery2 implements Query<TextQueryVisitor2> {

	private static final String LABEL = decode(prepare(""));

	private final String term;

    public TextQuery2(String term) {
        Assert.notNull(term);
        this.term = term;
    }

    public org.apache.lucene.search.Query accept(TextQueryVisitor2 visitor) throws Visitable.VisitorException {
        return visitor.visitText(this);
    }

    public String getTerm() {
        return term;
    }

    public String toString() {
        return LABEL + term + '\'' + '}';
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x77;
    	return cs;
    }

    // Decodes an obfuscated string literal.
    private static String decode(char[] cs) {
    	int len = cs.length;
    	char[] b = cs;
    	for (int i = 0; i < len; i++) {
    		int key;
    		switch (i % 5) {
    		case 0:
    			key = 26;
    			break;
    		case 1:
    			key = 111;
    			break;
    		case 2:
    			key = 101;
    			break;
    		case 3:
    			key = 66;
    			break;
    		default:
    			key = 119;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
