package com.elrorio.inet;

public class ReplyCode extends SocketEndpoint<CodeVisitor> {
    private static final String[] strings = new String[] {
    	decode(toXorChars("")),
        decode(toXorChars("")), //
        decode(toXorChars("")) //
    };

    public ReplyCode(int id) {
        super(id);
    }

    @Override
    public void accept(CodeVisitor visitor) {
        visitor.visitReplyCode(this);
    }

    @Override
    public String toString() {
        return strings[2] + id + strings[0] + localAddress + strings[1] + remoteAddress + '}';
    }
    
    private static char[] toXorChars(String string) {
		char[] result = string.toCharArray();
		if (result.length < 2)
			result[0] ^= 0xA;
		return result;
	}

	private static String decode(char[] base) {
		char[] keys = base;
		for (int i = 0, xi = keys.length; xi > i; i++) {
			keys[i] ^= new char[]{0x1A, 'J', '"', '&', 0xA}[i % 5];
		}
		return new String(keys).intern();
	}
}
