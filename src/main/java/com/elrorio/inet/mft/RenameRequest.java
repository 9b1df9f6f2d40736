package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class RenameRequest implements Request<RenameRequestHandler> {

    private final String source;
    private final String target;

    public RenameRequest(String source, String target) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(target);
        this.target = target;
    }

    public boolean accept(RenameRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return strings[0] + source + '\'' +
                strings[1] + target + '\'' +
                '}';
    }

    private static final String[] strings = { decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x2b;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 43;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
