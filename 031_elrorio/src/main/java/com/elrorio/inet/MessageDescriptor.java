package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.Arrays;

public class MessageDescriptor {
	
	public final Class type;
	public final Serializer<Flags> provider;
	public final Class[] argumentTypes;
	public static int instanceCount = 0;
	private static final String[] strings;
	
	static {
		int i = 3;
		String[] values = new String[i--];
		
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		values[i --] = xorDecode(stringToXorChars(""));
		
		strings = values;
	}

	public MessageDescriptor(Class rawType, Serializer<Flags> provider, Class... rawArgumentTypes) {
		ArgumentChecks.requireNonNull(rawType);
		this.type = rawType;
		ArgumentChecks.requireNonNull(provider);
		this.provider = provider;
		ArgumentChecks.requireNonNull(rawArgumentTypes);
		this.argumentTypes = rawArgumentTypes;
	}
	
	@Override
	public String toString() {
		String retVal = strings[2] + type + strings[0] + provider + strings[1] + Arrays.toString(argumentTypes) + '}';
		
		if (Message.flag)
			MessageDescriptor.instanceCount++;
		
		return retVal;
	}
	/*
	 * The following are string handling utilities
	 */

	private static char[] stringToXorChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			char tmp = 47;
			char tmp2 = chars[0];
			
			// short strings get an extra XOR on their first char
			chars[0] = (char) (tmp2 ^ tmp);
		}
		return chars;
	}
	
	private static String xorDecode(char[] chars) {
		// XOR each char with a key chosen by its position and intern the result
		int index = 0, chars_len = chars.length;
		
		for (; index < chars_len; index++) {
			char tmp = chars[index];
			int which = index % 5;
			char key;
			
			switch (which) {
				case 0:
					key = 114;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 47;
			}
			tmp ^= key;
			chars[index] = tmp;
		}
		String decoded = new String(chars).intern();
		
		return decoded;
	}
}
