package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class DirectoryQuery implements SearchElement<DirectoryQueryVisitor> {

	private static final String[] LABELS = {decode(prepare("")), decode(prepare(""))};

	private final String folder;
	private final String name;

    public DirectoryQuery(String folder, String name) {
        Assert.notNull(folder);
        this.folder = folder;
        Assert.notNull(name);
        this.name = name;
    }

    public File accept(DirectoryQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visitDirectory(this);
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return LABELS[0] + folder + '\'' + LABELS[1] + name + '\'' + '}';
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x6B;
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
    			key = 104;
    			break;
    		case 1:
    			key = 102;
    			break;
    		case 2:
    			key = 21;
    			break;
    		case 3:
    			key = 85;
    			break;
    		default:
    			key = 107;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
