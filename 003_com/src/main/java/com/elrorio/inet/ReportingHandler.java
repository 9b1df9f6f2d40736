package com.elrorio.inet;

import com.elrorio.util.event.HandleException;

public class ReportingHandler extends BaseReportingHandler {

    // region Handlers
    private static final Handler3[] handlers = {
            new ReportLeadHandler(),
            new ReportMiddleHandler(),
            new TerminalHandler()
    };
    // endregion

    private static final String[] strings = {
        unmask(prepare("")),
        unmask(prepare("")),
        unmask(prepare("")),
        unmask(prepare(""))
    };

    @Override
    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();

        connection.bind(DataValueEvent.class, this);

        registerAll(connection, handlers);
    }

    @Override
    protected void sendSuccess(Connection2 connection, long correlator) {
        KeyValueCommand response =
                new KeyValueCommand(
                        connection,
                        correlator,
                        2,
                        strings[3],
                        strings[0]);

        response.send();
    }

    @Override
    protected void sendFailure(Connection2 connection, long correlator, Throwable cause) {
        KeyValueCommand response;

        if (cause instanceof HandleException) {
            response =
                    new KeyValueCommand(
                            connection,
                            correlator,
                            3,
                            strings[2],
                            strings[0]);
        } else {
            response =
                    new KeyValueCommand(
                            connection,
                            correlator,
                            4,
                            strings[1],
                            strings[0]);
        }

        response.send();
    }

	private static char[] prepare(String in) {
		char[] buffer = in.toCharArray();
		if (buffer.length < 2)
			buffer[0] ^= 106;
		return buffer;
	}

	private static String unmask(char[] in) {
		for (int i = 0, n = in.length; i < n; i++) {
			switch (i % 5) {
				case 0: in[i] ^= 62; break;
				case 1: in[i] ^= 77; break;
				case 2: in[i] ^= 109; break;
				case 3: in[i] ^= 54; break;
				default: in[i] ^= 106;
			}
		}
		return new String(in).intern();
	}
}
