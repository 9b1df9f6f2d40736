package com.elrorio.inet.mft.management.descriptors;

///CLOVER:OFF
public class AutoLogoutTimeout{

    private long value;
    private long cancelTimeout;


    public AutoLogoutTimeout(long value, long cancelTimeout){
        setValue(value);
        setCancelTimeout(cancelTimeout);
    }

    public AutoLogoutTimeout(){
        this(0l, 0l);    
    }

    public long getValue(){
        return value;
    }

    public void setValue(long value){
        this.value = value;
    }

    public long getCancelTimeout(){
        return cancelTimeout;
    }

    public void setCancelTimeout(long cancelTimeout){
        this.cancelTimeout = cancelTimeout;
    }
    
    private final static String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
    };

    @Override
    public String toString() {
        return strings[0] + value + strings[1] + cancelTimeout + '}';
    }

	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x7e;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 126;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
