package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class AbstractSession extends CommonEventContext implements
EventHandler2,
RequestEventHandler {

    protected static final byte[] EMPTY = new byte[0];

    protected static final String label = xorDecode(toXorChars(""));
    protected static final String altLabel = xorDecode(toXorChars(""));

    protected static final byte[] LF = new byte[] {10};
    protected static final byte[] CRLF = new byte[] {13, 10};
    protected static final byte[] LINE_BREAK = CRLF;

    protected final long sessionId;

    private static final String strings = xorDecode(toXorChars(""));

    public AbstractSession(long sessionId) {
        Assert.greaterOrEqual(sessionId, 0L, strings);

        this.sessionId = sessionId;
    }

    protected void registerHandler(Session connection) {
        connection.bind(ChainedEvent.class, this);
    }

    protected void runChild(Session connection) throws HandleException {
        new TargetEvent(this, connection).dispatch();
    }

    protected void stripTerminator(Buffer buffer) {
        if (buffer.endsWith(CRLF)) {
            buffer.delete(buffer.getLength() - CRLF.length, buffer.getLength());
        } else if (buffer.endsWith(LF)) {
            buffer.delete(buffer.getLength() - LF.length, buffer.getLength());
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "\u0042\u0011\u003e\u002d\u0026".charAt(i % 5);
        }
        return new String(chars).intern();
    }

    public void handle(ItemEvent2 event) {
        registerHandler(event.getItem());
    }
}
