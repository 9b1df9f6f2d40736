package com.elrorio.inet;

public class RangeRecord extends DispatchableEvent {
	private final String name;
	private final String path;
	private final String owner;
	private final long start;
	private final long end;
	
	private static final String[] LABELS;
	
	public RangeRecord(Object source, String name, String path, String owner, long start, long end) {
		super(source);
		this.name = name;
		this.path = path;
		this.owner = owner;
		this.start = start;
		this.end = end;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public long getStart() {
		return start;
	}
	
	public long getEnd() {
		return end;
	}
	
	@Override
	public void dispatchTo(ClientEventListener listener) {
		if (listener != null) {
			listener.onFileList(this);
		}
	}
	
	@Override
	public String toString() {
		return new StringBuilder()
					.append(LABELS[0])
					.append(name)
					.append(LABELS[2])
					.append(start)
					.append(LABELS[1])
					.append(end)
					.append(LABELS[3])
					.append(path)
					.toString();
	}

	static {
		String[] o = new String[4];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char size = '\u000e';
		int idx = -1;
		int key = 70;
		boolean secondBlock = false;

		// two packed blocks with different keys; the length of each following entry precedes it
		while (true) {
			idx++;
			o[count++] = decodeString(key, decodeChars(packed.substring(idx, idx + size)));
			if ((idx += size) < length) {
				size = packed.charAt(idx);
				continue;
			}
			if (secondBlock) {
				break;
			}
			secondBlock = true;
			packed = "";
			length = packed.length();
			size = '\u0002';
			idx = -1;
			key = 112;
		}

		LABELS = o;
	}

	private static char[] decodeChars(String source) {
		char[] chars = source.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 63);
		}

		return chars;
	}

	// XOR decoding of the embedded string constants
	private static String decodeString(int key, char[] chars) {
		char[] transform = chars;

		for (int pos = 0, len = transform.length; len > pos; pos++) {
			switch (pos % 7) {
				case 0: {
					transform[pos] = (char) (transform[pos] ^ key ^ 27);
					break;
				}
				case 1: {
					transform[pos] = (char) (transform[pos] ^ key ^ 21);
					break;
				}
				case 2: {
					transform[pos] = (char) (transform[pos] ^ key ^ 66);
					break;
				}
				case 3: {
					transform[pos] = (char) (transform[pos] ^ key ^ 10);
					break;
				}
				case 4: {
					transform[pos] = (char) (transform[pos] ^ key ^ 71);
					break;
				}
				case 5: {
					transform[pos] = (char) (transform[pos] ^ key ^ 7);
					break;
				}
				default: {
					transform[pos] = (char) (transform[pos] ^ key ^ 63);
				}
			}
		}

		return new String(chars).intern();
	}
}
