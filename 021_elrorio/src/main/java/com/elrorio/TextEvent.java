package com.elrorio;

public class TextEvent extends DispatchableEvent {

	private String text;

	public TextEvent(Object obj, String eventText) {
		super(obj);
		text = eventText;
	}

	public String getText() {
		return text;
	}

	public void dispatch(EventVisitor visitor) {
		if (visitor != null)
			visitor.handle(this);
	}

	public String toString() {
		return prefix + text;
	}
	
	private static final String prefix = xorDecode(toXorChars(""));
	
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {   
            chars[0] = (char)(chars[0]  ^ 0x5c);
        }
        return chars;
    }

    // XOR-decodes an embedded string constant in place
    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        char[] source = chars;
        int sourceLength = source.length;
        int length = sourceLength;

	for (int i = 0; i < length; i++)
         chars[i] = (char) (chars[i] ^ 
          	(        
		 i % 5 == 0 ? 73: i %5 == 1 ? 14 : i %5 == 2 ? 46: i %5 == 3 ? 13:
		 92));

        return (new String(chars)).intern();
    }
}
