package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionHandler extends AbstractSession implements ChainedEventHandler {

    public SessionHandler(long timeout, String message, VersionString value) {
        super(timeout);
        Assert.notNull(message);
        this.prefix = message;
        Assert.notNull(value);
        this.value = value;
        this.logger = Logger.getLogger(strings[3]);
    }

    protected final String prefix;
    protected final VersionString value;
    protected final Logger logger;

    public void handle(ChainedEvent event) {
        final Session con = event.getConnection();
        try {
            checkPermission(con);
            con.getConnection().setTimeout(sessionId);
            sendHeader(con);
            receiveReply(con);
            runChild(con);
            event.setHandled();
        } catch (PermissionException pe) {
            con.close();
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[1], e);
            con.close();
        }
    }

    private void checkPermission(Session con) throws PermissionException {
        AccessRequest2 restRequest = new AccessRequest2(
            con, con.getConnection().getRemoteAddress(), con.getConnection().getRemotePort(), true);
        restRequest.checkPermission();
    }

    private void sendHeader(Session con) throws IOException {
        Buffer buffer = new Buffer(100);
        appendPrefix(buffer);
        buffer.append(StringTools.encode(value.toString(), strings[0]));
        byte[] terminator = value.getCode() == 1 ? LF : CRLF;
        buffer.append(terminator);
        con.getConnection().getOutputStream().write(
            buffer.getBuffer(), 0, buffer.getLength());
        new TargetedEvent(con, value).dispatch();
        SessionAttributes.setPrimary(con, value);
    }

    private void appendPrefix(Buffer buffer) {
        if (prefix.length() == 0) {
            return;
        }
        byte[] encodedMessage = StringTools.encode(prefix, strings[4]);
        buffer.append(encodedMessage);
        if (!buffer.endsWith(LINE_BREAK)) {
            buffer.append(LINE_BREAK);
        }
    }

    private void receiveReply(Session con) throws IOException {
        Buffer rxBuffer = new Buffer(100);
        InputStream in = con.getConnection().getInputStream();
        IOTools.read(rxBuffer, EMPTY.length, in);
        if (!rxBuffer.startsWith(EMPTY)) {
            throw new IOException(strings[2]);
        }
        IOTools.readSequence(in, rxBuffer, LF, true);
        stripTerminator(rxBuffer);
        VersionString echo = new VersionString(new String(
            rxBuffer.getBuffer(), 0, rxBuffer.getLength(), strings[0]));
        new SessionEvent2(con, echo).dispatch();
        SessionAttributes.setSecondary(con, echo);
    }

    
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= '\u0011';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            data[i] = (char) (data[i] ^ (char) (
                    (i % 5 == 0) ? '\u0005' :
                    (i % 5 == 1) ? 'n' :
                    (i % 5 == 2) ? '\u0015' :
                    (i % 5 == 3) ? 'd' : '\u0011'));
        }

        String decoded = new String(data).intern();
        return decoded;
    }
}
