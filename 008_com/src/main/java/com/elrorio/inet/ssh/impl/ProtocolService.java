package com.elrorio.inet.ssh.impl;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.FrameHandler;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.HandleException;

public abstract class ProtocolService extends CommonEventContext implements NetEventHandler, FrameHandler {

    protected static final byte[] FULL_PREFIX_BYTES;
    protected static final String VERSION_ENCODING;
    protected static final String BANNER_ENCODING;
    protected static final byte[] V1_EOL;
    protected static final byte[] V2_EOL;
    protected static final byte[] BANNER_EOL;
    protected final long connectionTimeout;

    public ProtocolService(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, strings);
        this.connectionTimeout = connectionTimeout;
    }

    public void handle(PayloadEvent event) {
        bindSessionEvents(event.getPayload());
    }

    protected void bindSessionEvents(ConnectionContext context) {
        context.bind(CompletionEvent.class, this);
    }

    protected void startProtocolVersion(ConnectionContext context) throws HandleException {
        new StartProtocolVersionRequest(this, context).fire();
    }

    protected void removeEol(Buffer buffer) {
        if (buffer.endsWith(V2_EOL)) {
            buffer.delete(buffer.getLength() - V2_EOL.length, buffer.getLength());
        } else {
            if (buffer.endsWith(V1_EOL)) {
                buffer.delete(buffer.getLength() - V1_EOL.length, buffer.getLength());
            }
        }
    }
    private static final String strings;

    static {
        VERSION_ENCODING = decode(decode(""));
        BANNER_ENCODING = decode(decode(""));
        FULL_PREFIX_BYTES = new byte[]{};
        V1_EOL = new byte[]{10};
        V2_EOL = new byte[]{13, 10};
        BANNER_EOL = V2_EOL;
        strings = decode(decode(""));

    }

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (106 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (40 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (12 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (24 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (111 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (106 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }
}
