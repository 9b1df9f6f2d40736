package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.inet.vfs.DataLossPrevention;

public class DlpMatch {

	public final DlpRule rule;
	public final DataLossPrevention.Access access;
	private static final String[] messages = {
		decodeString(decodeChars("")), 
		decodeString(decodeChars(""))
	};

	public DlpMatch(DlpRule rule, DataLossPrevention.Entry entry) {
		this.rule = rule;
		access = entry.getAccess();
	}

	@Override
	public String toString() {
		return messages[0] + rule + messages[1] + access + '}';
	}


    private static char[] decodeChars(String data){
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\f';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a rotating five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= i % 5 == 0 ? 'N' : (i % 5 == 1 ? '\004' : (i % 5 == 2 ? '8' : (i % 5 == 3 ? 'M' : '\f'))); 
        }
        return new String(chars).intern();
    }

}
