package com.elrorio.inet;

public class ByteArrayMessage extends ChannelEndpoint<NotifyListener> {

	public final byte[] payload;

	public ByteArrayMessage(int pid, byte[] payload) {
		super(pid);
		this.payload = payload;
	}

	/**
	 * Dispatches this message to the specified handler.
	 *
	 * @param handler handler receiving this message.
	 */
	public void handle(NotifyListener handler) {
		handler.notifyEvent(this);
	}

	/**
	 * This method returns a string representation of this message.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable);
		sb.append(payload.length);
		sb.append('}');
		return sb.toString();
	}

	private static final String stringTable = decodeString(decodeChars(""));

	private static char[] decodeChars(String source) {
		char[] chars;

		chars = source.toCharArray();
		if(chars.length < 2){
			chars[0] = (char)(chars[0] ^ 0x22);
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

			case 0:  decoded=(char)(current^98);break;
			case 1:  decoded=(char)(current^78);break;
			case 2:  decoded=(char)(current^100);break;
			case 3:  decoded=(char)(current^15);break;
			default: decoded=(char)(current^34);
			}
			buffer[index] = decoded;
			index++;
			length = buffer.length;
		}
		return new String(buffer).intern();
	}

}
