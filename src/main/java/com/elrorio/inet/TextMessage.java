package com.elrorio.inet;

public class TextMessage extends DispatchableMessage<BlockResponseHandler> {

	public final String text;

	public TextMessage(String msg) {
		com.elrorio.Preconditions.checkNotNull((Object) msg);
		this.text = msg;
	}

	/**
	 * Dispatches this message to the specified handler.
	 *
	 * @param dispatcher handler receiving this message.
	 * @param writer underlying message writer.
	 */
	public void handle(BlockResponseHandler dispatcher, com.elrorio.MessageWriter<Message2> writer) {
		dispatcher.handle(this, writer);
	}

	/**
	 * This method returns a string representation of this message.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append(stringTable);
		sb.append(text);
		sb.append('\'');
		sb.append('}');

		return sb.toString();
	}

	private static final String stringTable = decodeString(decodeChars(""));

	private static char[] decodeChars(String source) {
		char[] chars;

		chars = source.toCharArray();
		if(chars.length < 2){
			chars[0] = (char)(chars[0] ^ 0x66);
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

			case 0:  decoded=(char)(current^89);break;
			case 1:  decoded=(char)(current^4);break;
			case 2:  decoded=(char)(current^80);break;
			case 3:  decoded=(char)(current^89);break;
			default: decoded=(char)(current^102);
			}
			buffer[index] = decoded;
			index++;
			length = buffer.length;
		}
		return new String(buffer).intern();
	}

}
