package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class FileQuery implements SearchElement<FileQueryVisitor> {

	private static final String[] LABELS = {decode(prepare("")), decode(prepare(""))};

	private final String folder;
	private final String name;

    public FileQuery(String folder, String name) {
        Assert.notNull(folder);
        this.folder = folder;
        Assert.notNull(name);
        this.name = name;
    }

    public File accept(FileQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visitFile(this);
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return LABELS[1] + folder + '\'' + LABELS[0] + name + '\'' + '}';
    }
    
    private static char[] prepare(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length < 2)
    		cs[0] ^= 0x17;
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
    			key = 81;
    			break;
    		case 1:
    			key = 127;
    			break;
    		case 2:
    			key = 126;
    			break;
    		case 3:
    			key = 12;
    			break;
    		default:
    			key = 23;
    			break;
    		}
    		b[i] ^= (char) key;
    	}
    	return new String(b).intern();
    }
}
