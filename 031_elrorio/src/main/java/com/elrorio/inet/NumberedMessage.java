package com.elrorio.inet;

/**
 * Represents a message with an ID.
 */
public class NumberedMessage extends SocketEndpoint<PanelHelper> {

	/**
	 * Creates a message with a specific ID.
	 * 
	 * @param id  the message ID
	 */
	public NumberedMessage(int id) {
		super(id);
	}

	@Override
	public void accept(PanelHelper visitor) {
		visitor.visit(this);
	}

	@Override
	public String toString() {
		StringBuilder rc = new StringBuilder();
		rc.append(strings[2]);
		rc.append(id);
		rc.append(strings[1]);
		rc.append(localAddress);
		rc.append(strings[0]);
		rc.append(remoteAddress);
		rc.append('}');
		return rc.toString();
	}

	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")), decodeString(decodeChars("")) };

	// decodes the obfuscated string constants
	private static char[] decodeChars(String str) {
		char[] output = str.toCharArray();
		if (output.length < 2) {
			output[0] = (char) (output[0] ^ 0x5a);
		}
		return output;
	}

	private static String decodeString(char[] input) {
		int length = input.length;
		for (int i = 0; i < length; ++i) {
			char[] array = input;
			int n = i;
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 90;
				break;
			}
			array[n] = (char) (array[n] ^ key);
		}
		return new String(input).intern();
	}

}
