package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.xml.DelegateEntry;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;

public final class GroupPersistenceDelegate implements DelegateEntry {

    private static final String[] strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    public Class getSupportedClass() {
        return Group.class;
    }

    public PersistenceDelegate getDelegate() {
        return new DefaultPersistenceDelegate(new String[]{
                strings[1],
                strings[0]});
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 118;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 2: (i%5==1? 82: (i%5==2? 86: (i%5==3? 76: 118)))));
		}
		return new String(elements).intern();
	}

}
