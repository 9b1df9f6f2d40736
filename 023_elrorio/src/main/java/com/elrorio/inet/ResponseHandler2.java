package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResponseHandler2 extends AbstractSession implements ChainedEventHandler {

    private final Logger logger = Logger.getLogger(strings[3]);

    private static final String[] strings = { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    public ResponseHandler2(long sessionId) {
        super(sessionId);
    }

    public void handle(ChainedEvent event) {
        Session connection = event.getConnection();
        try {
            connection.getConnection().setTimeout(sessionId);

            readResponse(connection);
            prepare(connection);
            runChild(connection);
            event.setHandled();
        } catch (SecurityException e) {
            connection.close();
        } catch (Throwable e) {
            logger.log(Level.WARNING, strings[2], e);
            connection.close();
        }
    }

    private void readResponse(Session connection) throws IOException {
        Buffer buffer = new Buffer(100);
        InputStream inputStream = connection.getConnection().getInputStream();

        StringBuffer stringBuffer = new StringBuffer();
        while (true) {
            buffer.reset();
            IOTools.readSequence(inputStream, buffer, LF, true);
            if (buffer.startsWith(EMPTY)) {
                stripTerminator(buffer);
                ResponseLine responseLine = new ResponseLine(new String(buffer.getBuffer(), 0, buffer.getLength(), strings[1]));
                new SessionEvent2(connection, responseLine).raise();
                SessionAttributes.setString(connection, stringBuffer.toString());
                SessionAttributes.setSecondary(connection, responseLine);
                return;
            }

            String line = new String(buffer.getBuffer(), 0, buffer.getLength(), strings[0]);
            stringBuffer.append(line);
        }
    }

    private void prepare(Session connection) throws IOException {
        new Buffer(100);
    }

    private static char[] decodeChars(String value) {
        int i = 0;
        char[] data = value.toCharArray();
        int length = data.length;

        if (1 >= length) {
            data[i] = (char) (data[i] ^ 116);
        }

        return data;
    }

    // XORs every character with a key picked by its position
    private static String decodeString(char[] data) {
        for(int i = 0; i < data.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 116;
                    break;
            }
            data[i] = (char) (data[i] ^ key);
        }

        return new String(data).intern();
    }
}
