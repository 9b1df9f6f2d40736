package com.elrorio.inet.vfs;

import com.elrorio.util.serialization.xml.DelegateEntry;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;

public final class AccountPersistenceDelegate implements DelegateEntry {

    private static final String[] strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")) };

    public Class getSupportedClass() {
        return Account.class;
    }

    public PersistenceDelegate getDelegate() {
        return new DefaultPersistenceDelegate(new String[]{
                strings[2],
                strings[4],
                strings[3],
                strings[0],
                strings[1]});
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 102;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 121: (i%5==1? 100: (i%5==2? 118: (i%5==3? 79: 102)))));
		}
		return new String(elements).intern();
	}

}
