/*
 * Wraps a SyncRawConnection as an SCP channel. Protocol messages are encoded and decoded through a
 * DataCodec on streams over the connection, and the same raw streams are exposed for bulk file
 * data between messages. exchange combines a write, a read and a check that the reply is an OK
 * message. The connection lifecycle is logged through java.util.logging at FINE and each message
 * at FINER.
 */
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

public class ScpConnection {

    // instance attributes ----------------------------------------------------

    private final SyncRawConnection base;

    /**
     * Built once from base and shared by message decoding and getInputStream, so bulk reads and
     * message reads consume the same byte sequence.
     */
    private final InputStream in;
    private final OutputStream out;
    private final DataCodec<Message> codec;

    private final Logger logger;

    // constructors -----------------------------------------------------------

    public ScpConnection(SyncRawConnection base, DataCodec<Message> codec) {
        Assert.notNull(base);
        this.base = base;

        in = new SyncRawConnection.ConnectionInputStream(this.base);
        out = new SyncRawConnection.ConnectionOutputStream(this.base);

        Assert.notNull(codec);
        this.codec = codec;

        logger = Logger.getLogger("com.elrorio.inet.scp.client");
        logConnected();
    }

    // properties -------------------------------------------------------------

    public SyncRawConnection getBase() {
        return base;
    }

    // public -----------------------------------------------------------------

    public Message exchange(Message request) throws IOException {
        write(request);
        Message response = read();
        // Any reply other than OK, including a warning, makes exchange throw.
        assertNoErrors(response);
        return response;
    }

    public void assertNoErrors(Message message) throws IOException {
        // Warning and fatal replies become IOExceptions carrying their text; any other message
        // that is not an OkMessage is reported as unexpected.
        if (message instanceof OkMessage) {
            return;
        } else if (message instanceof WarningMessage) {
            throw new IOException(((WarningMessage)message).message);
        } else if (message instanceof FatalErrorMessage) {
            throw new IOException(((FatalErrorMessage)message).message);
        }
        throw new IOException("Unexpected server message: " + message);
    }

    public void write(Message message) throws IOException {
        logOutgoingMessage(message);
        codec.write(message, out);
        // Flushing pushes the encoded message out before the caller waits for a reply, as exchange
        // does right after.
        out.flush();
    }

    public Message read() throws IOException {
        Message message = codec.read(in);
        logIncomingMessage(message);
        return message;
    }

    public void close() {
        // The base connection is closed before the closing is logged.
        base.close();
        logDisconnected();
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    // private ----------------------------------------------------------------

    private void logConnected() {
        // The check skips the formatting and the address lookups when FINE is disabled.
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format("SCP connection created: %s -> %s", base.getLocalAddress(), base.getRemoteAddress()));
        }
    }

    private void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format("SCP connection closed: %s -> %s", base.getLocalAddress(), base.getRemoteAddress()));
        }
    }

    private void logOutgoingMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format("Outgoing message at %s -> %s: %s", base.getLocalAddress(), base.getRemoteAddress(), message));
        }
    }

    private void logIncomingMessage(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            // The address order is the reverse of outgoing messages, so the arrow points from the
            // remote end to the local one.
            logger.log(Level.FINER, String.format("Incoming message at %s -> %s: %s", base.getRemoteAddress(), base.getLocalAddress(), message));
        }
    }
}
