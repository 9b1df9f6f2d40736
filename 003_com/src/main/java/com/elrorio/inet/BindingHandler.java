package com.elrorio.inet;

public class BindingHandler extends DirectoryMonitorPanel {

	private final static Handler3[] DEFAULT_HANDLERS =
			new Handler3[]{

					new CleanupHandler()
			};


	private final static String[] TEXTS = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
			};

	public BindingHandler() {
		super();
	}

	@Override
	public void handle(SessionEvent existingSession) {
		Connection2 connection = existingSession.getConnection();
		connection.bind(UnknownPacket.class, this);
		registerHandlers(connection, DEFAULT_HANDLERS);
	}

	@Override
	protected void sendStatus(Connection2 connection, long requestId) {
		new KeyValueCommand(connection, requestId, KeyValueCommand.CODE_8, TEXTS[0], TEXTS[1]).send();
	}

	private static char[] toXorChars(String in) {
		char[] out = in.toCharArray();
		if (out.length < 2) {
			out[0] ^= 0x50;
		}

		return out;
	}

	// XOR-decodes a string constant in place
	private static String xorDecode(final char[] in) {
		char[] out = in;
		for ( int i = 0, len = in.length; i < len; ++i ) { 
			int p = 0x50;
			switch (i % 5) {
			case 0:
				p = '_';
				break;
			case 1:
				p = '(';
				break;
			case 2:
				p = '=';
				break;
			case 3:
				p = '`';
				break;
			} 
			out[i] = (char) (out[i] ^ p);
		} 
		return new String(out).intern();
	}

}
