package com.elrorio.inet;

public class ResponseHandler2
        extends ProtocolContext
        implements KeyValueResponseListener {

    // region Handlers
    private static final Handler3[] handlers = {
            new ResponseLeadHandler(),
            new TerminalHandler()
    };
    // endregion

    private static final String[] strings = {unmask(prepare("")), unmask(prepare(""))};

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(KeyValueCommand2.class, this);

        registerAll(connection, handlers);
    }

    public void handleResponse(KeyValueCommand2 response) {
        sendAck(response.getConnection(), response.getCorrelator());

        response.setHandled();
    }

    protected void sendAck(Connection2 connection, long correlator) {
        KeyValueCommand ack =
                new KeyValueCommand(
                        connection,
                        correlator,
                        8,
                        strings[0],
                        strings[1]);

        ack.send();
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 1;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 118; break;
				case 1: in[i] ^= 81; break;
				case 2: in[i] ^= 46; break;
				case 3: in[i] ^= 36; break;
				default: in[i] ^= 1;
			}
		}
		return new String(in).intern();
	}
}
