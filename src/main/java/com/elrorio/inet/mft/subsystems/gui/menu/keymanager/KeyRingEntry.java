package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class KeyRingEntry {
    public final String name;
    public final Object key;
    
    public KeyRingEntry(String name, Object key) {
        this.name = name;
        this.key = key;
    }
    
    public boolean isPublicKey() {
        return key instanceof PGPPublicKeyRing;
    }
    
    @Override
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + key + '}';
    }
    
    // Encoded string constants
	private static final String[] strings = new String[] {
		xorToString(toCharArrayXor("")),
		xorToString(toCharArrayXor(""))
	};
	
	private static char[] toCharArrayXor(String str) {
		char[] chars = str.toCharArray();
		final int ENCRYPTION_KEY = 0x7f;
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ ENCRYPTION_KEY);
		}
		return chars;
	}
	
	private static String xorToString(char[] chars) {
		int i = 0;
		for (char c : chars) {
			final int ENCRYPTION_KEY = 0x7f;
			int encryptionKey;
			switch (i % 5) {
				case 0 : {
					encryptionKey = 0x0b;
					break;
				}
				case 1 : {
					encryptionKey = 2;
					break;
				}
				case 2 : {
					encryptionKey = 49;
					break;
				}
				case 3 : {
					encryptionKey = 34;
					break;
				}
				default : {
					encryptionKey = ENCRYPTION_KEY;
				}
			}
			chars[i++] = (char) (c ^ encryptionKey);
		}
		return new String(chars).intern();
	}
}
