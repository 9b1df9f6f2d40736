package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.ftp.handler.SessionAttributes;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.TransferCancelEvent;
import com.elrorio.inet.vfs.TransferEndEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class listens for transfer completion and sends the end of transfer replies.
 */

public class TransferCompletionListener extends HandlerBase implements TransferListener {

    private final FtpSession session;

    private final TransferLimits statistics;

    private final Account account;

    private final VirtualFile targetFile;

    private final FtpTransferTask transfer;

    private final Logger logger;

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public TransferCompletionListener(FtpSession session, Account account, VirtualFile targetFile,
            FtpTransferTask transfer) {
        Assert.notNull(session);
        this.session = session;
        statistics = SessionAttributes.getSession(this.session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(targetFile);
        this.targetFile = targetFile;
        Assert.notNull(transfer);
        this.transfer = transfer;
        this.logger = Logger.getLogger(strings[0]);
    }

    public void dataTransferred(TransferMode2 source, long total, long step) throws TransferException {
        try {
            statistics.checkDownloadBytes(step);
        } catch (Exception e) {
            throw new TransferException();
        }
    }

    public void transferCompleted(TransferMode2 source, long total, Throwable error) {
        SessionAttributes.incrementRetryCount(session);
        int code;
        if (transfer.isCanceled()) {
            new TransferCancelEvent(session, account, targetFile).execute();
            sendMessageById(session, 426);
            session.removeAttribute(strings[1]);
        } else if (error != null) {
            logger.log(Level.WARNING, strings[2], error);
            code = error instanceof TransferException ? 552 : 451;
            sendMessageById(session, code);
            session.removeAttribute(strings[1]);
        } else {
            code = transfer.isActive() ? 226 : 250;
            sendMessageById(session, code);
            if (transfer.isActive()) {
                // only remove attribute for active transfers
                session.removeAttribute(strings[1]);
            }
        }
        new TransferEndEvent(session, account, targetFile, total, error == null).execute();
    }

    private static char[] decodeChars(String str) {
        // strings shorter than two characters get an extra XOR on their first character
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 75);
        }
        return arr;
    }

    private static String decodeString(char[] chars) {
        // XOR each character with a key that repeats every five characters
        char[] arr = new char[chars.length];
        System.arraycopy(chars, 0, arr, 0, arr.length);
        for (int ii = 0; ii < arr.length; ii++) {
            int invariant;
            switch (ii % 5) {
                case 0:
                    invariant = 114;
                    break;
                case 1:
                    invariant = 37;
                    break;
                case 2:
                    invariant = 17;
                    break;
                case 3:
                    invariant = 52;
                    break;
                default:
                    invariant = 75;
                    break;
            }
            arr[ii] = (char) (arr[ii] ^ invariant);
        }
        return new String(arr).intern();
    }
}
