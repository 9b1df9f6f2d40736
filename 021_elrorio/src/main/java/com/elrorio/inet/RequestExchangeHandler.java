package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RequestExchangeHandler extends AbstractExchangeHandler {

    protected final String header;
    protected final Identification message;
    protected final Logger logger;

    private static final String[] strings = { decodeString(stringChars("")),
            decodeString(stringChars("")), decodeString(stringChars("")),
            decodeString(stringChars("")), decodeString(stringChars("")) };

    public RequestExchangeHandler(long timeout, String header, Identification message) {
        super(timeout);
        Assert.notNull(header);
        this.header = header;
        Assert.notNull(message);
        this.message = message;
        logger = Logger.getLogger(strings[3]);
    }

    public void handle(final ProcessEvent request) {
        Session connection = request.getConnection();
        try {
            checkAccess(connection);

            connection.getConnection().setTimeout(timeout);

            writeResponse(connection);
            readResponse(connection);
            completeExchange(connection);

            request.setHandled();
        } catch (final PermissionException permissionException) {
            connection.close();
        } catch (final Throwable throwable) {
            logger.log(Level.WARNING, strings[2], throwable);
            connection.close();
        }
    }

    private void checkAccess(Session connection) throws PermissionException {
        new RemoteConnectionEvent(connection, connection.getConnection()
                .getRemoteAddress(), connection.getConnection().getRemotePort(),
                true).dispatch();

    }

    private void writeResponse(Session connection) throws IOException {
        Buffer buffer = new Buffer(100);

        writeHeader(buffer);
        buffer.append(StringTools.encode(message.toString(), strings[1]));

        buffer.append(message.getVersion() == 1 ? lineTerminator : alternateLineTerminator);

        OutputStream output = connection.getConnection().getOutputStream();
        output.write(buffer.getBuffer(), 0, buffer.getLength());

        new PayloadEvent(connection, message).dispatch();
        OptionsBase.afterSend(connection, message);
    }

    private void writeHeader(Buffer buffer) {
        if (header.length() == 0)
            return;
        String headerValue = header;

        buffer.append(StringTools.encode(headerValue, strings[0]));

        if (!buffer.endsWith(headerTerminator))
            buffer.append(headerTerminator);
    }

    private void readResponse(Session connection) throws IOException {
        Buffer buffer = new Buffer(100);

        InputStream input = connection.getConnection().getInputStream();

        IOTools.read(buffer, identificationPrefix.length, input);
        if (!buffer.startsWith(identificationPrefix))
            throw new IOException(strings[4]);

        IOTools.readSequence(input, buffer, lineTerminator, true);
        removeLineTerminator(buffer);

        Identification response = new Identification(new String(
                buffer.getBuffer(), 0, buffer.getLength(),
                strings[1]));

        new ConnectionEvent(connection, response).dispatch();
        OptionsBase.afterReceive(connection, response);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x41);
        return arrayOfChar;
    }    
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 67 
        : ((i % 5) == 1 ? 71 
        : ((i % 5) == 2 ? 114 
        : ((i % 5) == 3 ? 78 : 65)))));
        }
        return new String(ret).intern();
    }

}
