package com.elrorio.inet;

public class TransferEvent2 extends BaseEvent {

	private final String name;
    private final String path;
    private final String description;
    private final long start;
    private final long end;

    public TransferEvent2(Object source, String name, String path, String description, long start, long end) {
        super(source);
        this.name = name;
        this.path = path;
        this.description = description;
        this.start = start;
        this.end = end;
    }

    public String getName() {return name;}

    public String getPath() {return path;}

    public String getDescription() {return description;}

    public long getStart() {return start;}

    public long getEnd() {return end;}

    @Override
    public void dispatch(MessageListener2 listener) {if(listener != null) listener.handleStatusEvent(this);}

    public String toString() {return strings[3] + name + strings[1] + start + strings[2] + end + strings[0] + path;}

	private static final String strings[];

	static {
		strings = (new String[] {
				decode(decodeChars("")), decode(decodeChars("")),
				decode(decodeChars("")), decode(decodeChars(""))
		});
	}


	private static String decode(char ac[]) {
		int j = ac.length;
		for (int i = 0; j > i; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 12;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 2;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 67;
					break;
			}
			ac[i] = (char) (ac[i] ^ key);
		}

		return (new String(ac)).intern();
	}

	private static char[] decodeChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 'C';
		}
		return ac;
	}
}
