package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.util.TransferException;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public abstract class AbstractTransferTask implements Runnable {

    public final MessageConnection<FtpMessage> messageConnection;
    public final SyncRawConnection rawConnection;
    public final InputStream input;
    public final OutputStream output;
    public final UserSession session;
    public final VirtualFile<?> target;
    public final TransferSettings listener;
    protected final AtomicLong bytesTransferred;
    protected final AtomicBoolean cancelled;

    protected AbstractTransferTask(
        MessageConnection<FtpMessage> messageConnection,
        SyncRawConnection rawConnection,
        InputStream input, OutputStream output,
        UserSession session, VirtualFile<?> target,
        TransferSettings listener
    ) {
        Parameters.assertNotNull(messageConnection);
        this.messageConnection = messageConnection;
        Parameters.assertNotNull(rawConnection);
        this.rawConnection = rawConnection;
        boolean flag = getSessionFlag();
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertNotNull(session);
        this.session = session;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        bytesTransferred = new AtomicLong(0);
        cancelled = new AtomicBoolean(false);
        if (flag) {
            Parameters.setFlags(new int[5]);
        }
    }

    public long getBytesTransferred() {
        return bytesTransferred.get();
    }

    public void cancel() {
        cancelled.set(true);
    }

    protected void checkCancelled() throws TransferException {
        if (cancelled.get()) throw new TransferException();
    }

    protected void reportStart(long bytesTransferred) throws AccessDeniedException {
        session.checkUpload(bytesTransferred);
    }

    protected void reportProgress(long bytesTransferred) throws AccessDeniedException {
        session.checkDownload(bytesTransferred);
    }

    protected final static String tag;

    public static void setSessionFlag(boolean value) { sessionFlag = value; }
    public static boolean getSessionFlag() { return sessionFlag; }
    public static boolean isSessionFlagClear() { return !getSessionFlag(); }

    private static boolean sessionFlag;

    protected static final byte[] crlfBytes;

    protected final static byte[] systemPropertyBytes;

    static {
        setSessionFlag(false);
        String[] decoded = new String[3];
        int index = 0;
        String enc = "";
        int len = enc.length();
        char cl = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = enc.substring(offset, offset + cl).toCharArray();
            int i = 0;
            do {
                int k;
                switch(i % 7) {
                    case 0:
                        k = 0x29;
                        break;
                    case 1:
                        k = 0x69;
                        break;
                    case 2:
                        k = 0x43;
                        break;
                    case 3:
                        k = 0x37;
                        break;
                    case 4:
                        k = 0x48;
                        break;
                    case 5:
                        k = 0x18;
                        break;
                    default:
                        k = 0x62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (0x0e ^ k));
                i++;
            } while (i < chars.length);
            String tag = new String(chars).intern();
            decoded[index++] = tag;
            offset += cl;
            if (offset >= len) break;
            cl = enc.charAt(offset);
        }
        tag = decoded[2];
        crlfBytes = new byte[] {'\r', '\n'};
        systemPropertyBytes = System.getProperty(decoded[1], decoded[0]).getBytes(StandardCharsets.US_ASCII);
    }
}
