package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.StreamCopier;
import com.elrorio.inet.ftp.command.TransferListener;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.Assert;

public class TransferCompletionHandler extends AbstractFtpHandler implements TransferListener {

    private final ConnectionContext session;
    private final TransferTask transferState;
    private static final String attributeKey = xorDecode(toXorChars(""));

    public TransferCompletionHandler(RemoteFileSystem connection, ConnectionContext session, TransferTask transferState) {
        super(connection);

        Assert.notNull(session);
        this.session = session;

        Assert.notNull(transferState);
        this.transferState = transferState;
    }

    public void dataTransferred(StreamCopier copier, long count, long sizhint_count){}

    public void transferCompleted(StreamCopier copier, long count, Throwable throwable) {
        if (transferState.isCanceled()) {
            sendMessage(session, 426);
            session.removeAttribute(attributeKey);
        } else if (throwable != null) {
            sendMessage(session, 451);
            session.removeAttribute(attributeKey);
        } else {
            int replyCode = transferState.isCommandFlagSet() ? 226 : 250;
            sendMessage(session, replyCode);
            if (transferState.isCommandFlagSet()) {
                session.removeAttribute(attributeKey);
            }
        }
    }



    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i<len; ++i) {
            final int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 0x1d;
                    break;
                case 1:
                    xorKey = 0x6b;
                    break;
                case 2:
                    xorKey = 0x0e;
                    break;
                case 3:
                    xorKey = 0x44;
                    break;
                default:
                    xorKey = 0x54;
                    break;
            } chars[i] ^= xorKey;
        }
        return new String(chars).intern();
    }

}
