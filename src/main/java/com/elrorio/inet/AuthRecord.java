package com.elrorio.inet;

public class AuthRecord extends DispatchableEvent {
	private String name;
	private String value;
	private String type;
	
	private static final String[] LABELS;
	
	public AuthRecord(Object source, String name, String value, String type) {
		super(source);
		this.name = name;
		this.value = value;
		this.type = type;
	}

	@Override
	public void dispatchTo(ClientEventListener listener) {
		if (listener != null) {
			listener.onDirectoryChange(this);
		}
	}
	
	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
					.append(LABELS[0])
					.append(name)
					.append(LABELS[2])
					.append(value)
					.append(LABELS[1])
					.append(type)
					.toString();
	}

	static {
		String[] o = new String[3];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char size = '\r';
		int idx = -1;

		// packed entries; the length of each following entry precedes it
		while (true) {
			idx++;
			o[count++] = decodeString(110, decodeChars(packed.substring(idx, idx + size)));
			if ((idx += size) >= length) {
				break;
			}
			size = packed.charAt(idx);
		}

		LABELS = o;
	}

	private static char[] decodeChars(String source) {
		char[] chars = source.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 64);
		}

		return chars;
	}

	// XOR decoding of the embedded string constants
	private static String decodeString(int key, char[] chars) {
		char[] transform = chars;

		for (int pos = 0, len = transform.length; len > pos; pos++) {
			switch (pos % 7) {
				case 0: {
					transform[pos] = (char) (transform[pos] ^ key ^ 26);
					break;
				}
				case 1: {
					transform[pos] = (char) (transform[pos] ^ key ^ 89);
					break;
				}
				case 2: {
					transform[pos] = (char) (transform[pos] ^ key ^ 111);
					break;
				}
				case 3: {
					transform[pos] = (char) (transform[pos] ^ key ^ 4);
					break;
				}
				case 4: {
					transform[pos] = (char) (transform[pos] ^ key ^ 117);
					break;
				}
				case 5: {
					transform[pos] = (char) (transform[pos] ^ key ^ 51);
					break;
				}
				default: {
					transform[pos] = (char) (transform[pos] ^ key ^ 64);
				}
			}
		}

		return new String(chars).intern();
	}
}
