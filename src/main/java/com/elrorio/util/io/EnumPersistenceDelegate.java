package com.elrorio.util.io;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;

public class EnumPersistenceDelegate
		extends PersistenceDelegate {
	private static final String methodName;

	static {
		// each character is XORed with 126 and a key cycling over seven values
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 57;
					break;
				case 4:
					key = 52;
					break;
				case 5:
					key = 112;
					break;
				default:
					key = 90;
					break;
			}
			chars[index] = (char) (chars[index] ^ (126 ^ key));
			index++;
		} while (index < chars.length);
		methodName = new String(chars).intern();
	}

	@Override
	protected boolean mutatesTo(Object oldInstance, Object newInstance) {
		return oldInstance == newInstance;
	}

	@Override
	protected Expression instantiate(Object oldInstance, Encoder encoder) {
		Enum theEnum = (Enum) oldInstance;
		return new Expression(theEnum, theEnum.getClass(), methodName, new Object[] {theEnum.name()});
	}
}
