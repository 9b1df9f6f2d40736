package com.elrorio.inet;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResponseHandler extends AbstractLineContext {

    private final Logger logger = Logger.getLogger(strings[3]);
    private static final String[] strings = new String[]{
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public ResponseHandler(final long timeout) {
        super(timeout);
    }

    public void handle(final Finish event) {
        final Connection2 connection = event.getConnection();
        try {
            connection.getSocket().setTimeout(timeout);
            readResponse(connection);
            skipResponse(connection);
            runSession(connection);
            event.setHandled();
        } catch (final SecurityException e) {
            connection.close();
        } catch (final Throwable t) {
            logFailure(t);
            connection.close();
        }
    }

    private void readResponse(final Connection2 connection) throws IOException {
        final Buffer buffer = new Buffer(100);
        final InputStream inputStream = connection.getSocket().getInputStream();
        final StringBuffer message = new StringBuffer();
        while (true) {
            buffer.reset();
            IOTools.readSequence(inputStream, buffer, LF, true);

            if (buffer.startsWith(EMPTY)) {
                stripTrailingNewline(buffer);
                final Reply response = new Reply(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[1]));
                new ReplyEvent(connection, response).fire();
                AbstractAttributes.setMessage(connection, message.toString());
                AbstractAttributes.setReply(connection, response);
                break;
            }
            message.append(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[0]));
        }
    }

    private void skipResponse(final Connection2 connection) throws IOException {
        final Buffer buffer = new Buffer(100);
    }

    private void logFailure(final Throwable t) {
        if (!logger.isLoggable(Level.FINE)) {
            return;
        }
        logger.log(Level.FINE, strings[2], t);
    }

    private static char[] xorChars(final String source){
        final char[] chars = source.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String xorDecode(final char[] encoded){
        final char[] decoded = encoded;
        for (int i = 0, l = encoded.length; i < l; ++i) {
            final char key;
            switch(i % 5){
                case 0: key = 0x33; break;
                case 1: key = 0x14; break;
                case 2: key = 0x6b; break;
                case 3: key = 0x4b; break;
                default: key = 0x12;
            }
            decoded[i] ^= key;
        }
        return new String(decoded).intern();
    }
}
