package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FatalErrorMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.OkMessage;
import com.elrorio.inet.scp.messages.WarningMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Component representing a SCP connection.
 */
public class ScpConnection {

    private final SyncRawConnection connection;
    private final InputStream input;
    private final OutputStream output;
    private final DataCodec<Message> messageCodec;
    private final Logger logger;
    
    private static final String[] strings;
    
    static {
        strings = new String[]{
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars("")),
           decodeString(toXorChars(""))
        };
    }

    /**
     * Constructs a new ScpConnection instance.
     *
     * @param connection     underlying socket connection
     * @param messageCodec   SCP message codec
     */
    public ScpConnection(SyncRawConnection connection, DataCodec<Message> messageCodec) {
        Assert.notNull(connection);
        this.connection = connection;
        this.input = new SyncRawConnection.ConnectionInputStream(this.connection);
        this.output = new SyncRawConnection.ConnectionOutputStream(this.connection);
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        this.logger = Logger.getLogger(strings[0]);
        logOpened();
    }

    /**
     * Returns the underlying socket connection.
     * @return the underlying socket connection.
     */
    public SyncRawConnection getBase() {
        return connection;
    }

    /**
     * Writes the specified message, and then waits for a response.
     *
     * @param message message to write
     *
     * @return the reply message
     *
     * @throws IOException if a protocol error occurs
     */
    public Message exchange(Message message) throws IOException {
        write(message);
        Message response = read();
        assertNoErrors(response);
        return response;
    }
    
    /**
     * Throws an IOException if the specified response is not an OkMessage.
     * @param response the server response
     * @throws IOException if the server's response was not positive
     */
    public void assertNoErrors(Message response) throws IOException {
        if (response instanceof OkMessage) {
            return;
        } else if (response instanceof WarningMessage) {
            throw new IOException(((WarningMessage) response).message);
        } else if (response instanceof FatalErrorMessage) {
            throw new IOException(((FatalErrorMessage) response).message);
        }
        throw new IOException(strings[1] + response);
    }

    /**
     * Writes the specified message to the socket connection.
     *
     * @param message message to write
     *
     * @throws IOException if a protocol error occurs
     */
    public void write(Message message) throws IOException {
        logSent(message);
        messageCodec.write(message, output);
        output.flush();
    }

    /**
     * Reads a message from the socket connection.
     *
     * @return the message read
     *
     * @throws IOException if a protocol error occurs
     */
    public Message read() throws IOException {
        Message message = messageCodec.read(input);
        logReceived(message);
        return message;
    }

    /**
     * Closes the socket connection.
     */
    public void close() {
        connection.close();
        logClosed();
    }

    /**
     * Returns the message-based input stream.
     * @return the sync raw connection input stream
     */
    public InputStream getInputStream() {
        return input;
    }

    /**
     * Returns the message-based output stream.
     * @return the sync raw connection output stream
     */
    public OutputStream getOutputStream() {
        return output;
    }

    private void logOpened() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(
               Level.FINE,
               String.format(
                  strings[3],
                  connection.getLocalAddress(),
                  connection.getRemoteAddress()
               )
            );
        }
    }

    private void logClosed() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(
               Level.FINE,
               String.format(
                  strings[2],
                  connection.getLocalAddress(),
                  connection.getRemoteAddress()
               )
            );
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
               Level.FINER,
               String.format(
                  strings[4],
                  connection.getLocalAddress(),
                  connection.getRemoteAddress(),
                  message
               )
            );
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(
               Level.FINER,
               String.format(
                  strings[5],
                  connection.getRemoteAddress(),
                  connection.getLocalAddress(),
                  message
               )
            );
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }

    private static String decodeString(char[] decodedChars) {
        for (int i = 0, n = decodedChars.length; i < n; i++) {
            char decodedChar = decodedChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = '>';
                    break;
                case 1:
                    key = 's';
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 'J';
                    break;
                default:
                    key = '`';
                    break;
            }
            decodedChars[i] = (char) (decodedChar ^ key);
        }
        return new String(decodedChars).intern();
    }
}
