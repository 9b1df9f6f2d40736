package com.elrorio.inet;

public class TypeRegistration {

	public final int id;
	public final Class messageClass;
	public final com.elrorio.Serializer<Message2> codec;

	/**
	 * Creates new instance of type registration associated with the specified details.
	 *
	 * @param id identifier.
	 * @param messageClass class of message object to register.
	 * @param codec serializer codec instance.
	 */
	public TypeRegistration(int id, Class messageClass, com.elrorio.Serializer<Message2> codec) {
		this.id = id;

		com.elrorio.Preconditions.checkNotNull(messageClass);
		this.messageClass = messageClass;

		com.elrorio.Preconditions.checkNotNull(codec);
		this.codec = codec;
	}

	/**
	 * This method returns a string representation of this type registration.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[1]);
		sb.append(id);
		sb.append(stringTable[2]);
		sb.append(messageClass);
		sb.append(stringTable[0]);
		sb.append(codec);
		sb.append('}');
		return sb.toString();
	}

		public static boolean enabled;

		private static final String[] stringTable = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

		private static char[] decodeChars(String source) {
			char[] chars;

			chars = source.toCharArray();
			if(chars.length < 2){
				chars[0] = (char)(chars[0] ^ 0x5b);
			}
			return chars;
		}

		private static String decodeString(char[] chars) {
			char[] buffer;
			char current;
			char decoded;
			int index;
			int length;

			buffer = chars;
			length = chars.length;
			index = 0;

			while(length > index) {
				current = buffer[index];
				switch(index%5) {

				case 0:  decoded=(char)(current^7);break;
				case 1:  decoded=(char)(current^114);break;
				case 2:  decoded=(char)(current^35);break;
				case 3:  decoded=(char)(current^35);break;
				default: decoded=(char)(current^91);
				}
				buffer[index] = decoded;
				index++;
				length = buffer.length;
			}
			return new String(buffer).intern();
		}
}
