package com.elrorio.util.keystore;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.x509.GeneralName;

public class AltName {
    public final int type;
    public final String value;

    public static AltName email(String str) {
        return new AltName(GeneralName.rfc822Name, str);
    }

    public static AltName dnsName(String str) {
        return new AltName(GeneralName.dNSName, str);
    }

    public static AltName ipAddress(String str) {
        return new AltName(GeneralName.iPAddress, str);
    }

    public static AltName[] fromStrings(String[] values) throws Exception {
        List<AltName> altNames = new ArrayList<AltName>(values.length);
        for (String value : values) {
            if (value.matches(stringTable[4])) {
                altNames.add(new AltName(GeneralName.rfc822Name, value));
            } else if (value.matches(stringTable[7]) || value.matches(stringTable[0])) {
                altNames.add(new AltName(GeneralName.iPAddress, value));
            } else if (value.matches(stringTable[9])) {
                altNames.add(new AltName(GeneralName.dNSName, value));
            } else {
                throw new Exception(String.format(stringTable[10], value));
            }
        }
        return altNames.toArray(new AltName[]{});
    }

    public AltName(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public GeneralName toGeneralName() {
        return new GeneralName(type, value);
    }


    @Override
    public String toString() {
        return stringTable[3] +
                type +
                stringTable[1] + value + '\'' +
                '}';
    }


    private static final String[] stringTable;
	private static final String tableEntry2;
	private static final String tableEntry6;
	private static final String tableEntry5;
	private static final String tableEntry8;

	static {
		String[] strings = new String[11];
		int pos = 0;
		String constant = "";
		int constantLength = constant.length();
		char nextChar = '\u0293';
		int constantPos = -1; // first substring start
		int mask = 10;
		outer: while (true) {
			String substring = constant.substring(++constantPos, constantPos + nextChar);
			strings[pos++] = new String(decode(mask, substring)).intern();
			if ((constantPos += nextChar) < constantLength) {
				nextChar = constant.charAt(constantPos);
				continue;
			}
			if (mask == 101) {
				break outer;
			}
			// the remaining entries come from a second block with its own mask
			constant = "";
			constantLength = constant.length();
			nextChar = 'k';
			constantPos = -1;
			mask = 101;
		}
		stringTable = strings;
		tableEntry6 = strings[6];
		tableEntry2 = strings[2];
		tableEntry8 = strings[8];
		tableEntry5 = strings[5];
	}

	// XORs each char with the block mask and a key that cycles every seven positions
	private static char[] decode(int mask, String substring) {
		int length, pos = 0;
		char[] chars = substring.toCharArray();
		for (length = chars.length; length > pos; pos++) {
			char c = chars[pos];
			int offset;
			switch (pos % 7) {
			case 0:
				offset = 'P';
				break;
			case 1:
			case 2:
				offset = '\\';
				break;
			case 3:
				offset = '2';
				break;
			case 4:
				offset = 'z';
				break;
			case 5:
				offset = 11;
				break;
			default:
				offset = 13;
			}
			chars[pos] = (char) (c ^ offset ^ mask);
		}
		return chars;
	}


}
