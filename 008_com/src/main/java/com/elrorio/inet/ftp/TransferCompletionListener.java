package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.a.Session;
import com.elrorio.inet.ftp.a.TransferListener;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.Assert;

public class TransferCompletionListener extends FtpHandlerBase implements TransferListener {
    private final ConnectionContext
            session;
    private final TransferTask
            transferMonitor;
    private final static String
            attributeKey = decode(scrambleChars(""));


    public TransferCompletionListener(VirtualFileStore db, ConnectionContext session, TransferTask transferMonitor) {
        super(db);

        Assert.notNull(session);
        this.session =
                session;

        Assert.notNull(transferMonitor);
        this.transferMonitor =
                transferMonitor;
    }

    public void dataTransferred(Session transfer, long position, long bytesRead) {
    }

    public void transferCompleted(Session transfer, long totalBytesRead, Throwable cause) {
        if (transferMonitor.isCanceled()) {
            sendMessageById(session, 426);
            session.removeAttribute(attributeKey);
        } else if (cause != null) {
            sendMessageById(session, 451);
            session.removeAttribute(attributeKey);
        } else {
            sendMessageById(session, transferMonitor.isCommandFlagSet() ? 226 : 250);
            if (transferMonitor.isCommandFlagSet())
                session.removeAttribute(attributeKey);
        }
    }

    private static char[] scrambleChars(String key) {
        char[]
                chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes a string constant that is stored in scrambled form.
    private static String decode(char[] scrambledChars) {
        int len = scrambledChars.length;

        for (int i = 0; len > i; i++) {
            char[]
                    _scrambledChars = scrambledChars;
            int _i = i;
            char r = _scrambledChars[_i];

            int s;
            switch (i % 5) {
                case 0:
                    s = 4;
                    break;
                case 1:
                    s = 126;
                    break;
                case 2:
                    s = 44;
                    break;
                case 3:
                    s = 34;
                    break;
                default:
                    s = 64;
                    break;
                }
            _scrambledChars[_i] = (char) (r ^ s);
        }

        return new String(scrambledChars).intern();
    }
}
