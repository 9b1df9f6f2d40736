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

    private final SyncRawConnection base;
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final DataCodec<Message> codec;
    private final Logger logger;
    public static boolean stopAfterFirst;
    private static final String[] strings = new String[]{decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf("")), decode(charsOf(""))};

    public ScpConnection(SyncRawConnection base, DataCodec<Message> codec) {
        Assert.notNull(base);
        this.base = base;
        inputStream = new SyncRawConnection.ConnectionInputStream(this.base);
        outputStream = new SyncRawConnection.ConnectionOutputStream(this.base);
        Assert.notNull(codec);
        this.codec = codec;
        logger = Logger.getLogger(strings[0]);
        logOpen();
    }

    public SyncRawConnection getBase() {
        return base;
    }

    public Message exchange(Message out) throws IOException {
        write(out);
        Message in = read();
        assertNoErrors(in);
        return in;
    }

    public void assertNoErrors(Message message) throws IOException {
        if (message instanceof OkMessage) {
            return;
        }
        if (message instanceof WarningMessage) {
            throw new IOException(((WarningMessage) message).message);
        }
        if (message instanceof FatalErrorMessage) {
            throw new IOException(((FatalErrorMessage) message).message);
        }
        throw new IOException(strings[4] + message);
    }

    public void write(Message out) throws IOException {
        logWrite(out);
        codec.write(out, outputStream);
        outputStream.flush();
    }

    public Message read() throws IOException {
        Message in = codec.read(inputStream);
        logRead(in);
        return in;
    }

    public void close() {
        base.close();
        logClose();
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    private void logOpen() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[1], base.getLocalAddress(), base.getRemoteAddress()));
        }
    }

    private void logClose() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(strings[2], base.getLocalAddress(), base.getRemoteAddress()));
        }
    }

    private void logWrite(Message out) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[5], base.getLocalAddress(), base.getRemoteAddress(), out));
        }
    }

    private void logRead(Message in) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(strings[3], base.getRemoteAddress(), base.getLocalAddress(), in));
        }
    }

    private static char[] charsOf(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 109;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
