package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class KeywordQuery implements SearchElement<KeywordQueryVisitor> {

	private static final String LABEL = decode(prepare(""));

	private final String keyword;

    public KeywordQuery(String keyword) {
        Assert.notNull(keyword);
        this.keyword = keyword;
    }

    public Object accept(KeywordQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visitKeyword(this);
    }

    public String getKeyword() {
        return keyword;
    }

    public String toString() {
        return LABEL + keyword + '\'' + '}';
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x4E;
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
    			key = 93;
    			break;
    		case 1:
    			key = 95;
    			break;
    		case 2:
    			key = 6;
    			break;
    		case 3:
    			key = 89;
    			break;
    		default:
    			key = 78;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
