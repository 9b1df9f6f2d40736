/*
 * Tracks one connection's upload, keeping its byte total and outcome, and aborts the transfer when
 * the session's upload size check rejects the running total. The constructor reads the
 * TransferLimits from the session parameters. dataTransferred receives the running total and
 * checks it against those limits. transferCompleted records the final total and any error for the
 * caller to read through the getters. fireQuotaExceededEvent builds a quota event from the
 * session's account attribute and the configured upload limit.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.codec.TransferAbortedException;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    /**
     * The connection this upload belongs to; used for reading limits, for recording the finished
     * upload and for the account lookup.
     */
    private final ConnectionContext session;
    /**
     * Taken from the session at construction and consulted on every progress callback.
     */
    private final TransferLimits limits;

    /**
     * Last total reported by either callback; stays 0 if neither has run.
     */
    private long totalBytes;
    /**
     * Stays null unless transferCompleted receives a non-null error.
     */
    private Throwable error;

    private static final String[] strings = {decodeXorChars(toXorChars("")),
                                             decodeXorChars(toXorChars(""))
                                            };


    public UploadListener(ConnectionContext session) {
        Assert.notNull(session);
        this.session = session;
        this.limits  = WebSessionParameters.getTransferLimits(this.session);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Throwable getError() {
        return error;
    }

    public void dataTransferred(Transfer transfer, long numberOfBytes, long totalBytes) throws TransferAbortedException {
        // Stored before the check, so after an abort getTotalBytes reports the total that the
        // check rejected.
        this.totalBytes = totalBytes;
        try {
            limits.checkUploadSize(totalBytes);
        } catch (Exception e) {
            // Any failure of the limit check, whatever its type, becomes a
            // TransferAbortedException with no cause attached.
            throw new TransferAbortedException();
        }
    }

    public void transferCompleted(Transfer transfer, long totalBytes, Throwable error) {
        // Counted as an uploaded file in the session parameters whether or not error is null.
        WebSessionParameters.fileUploaded(session);
        this.totalBytes = totalBytes;
        this.error      = error;
    }

    private void fireQuotaExceededEvent() {
        Account account = (Account) session.getAttribute(strings[0]);
        // The limit is unboxed with longValue, so getUploadSizeLimit must return a non-null value
        // when this runs.
        new FileUploadQuotaExceededEvent(session, limits.getUploadSizeLimit().longValue(), strings[1], account).fire();
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            // For a one-char input the first char gets the default key 83 before decodeXorChars
            // also XORs index 0 with 121.
            result[0] = (char) (result[0] ^ 83);
        }
        return result;
    }

    private static String decodeXorChars(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; i < len; i++) {
            // Index 6 gives 6 % 5 = 1 and key 1, and index 4 falls to the default key 83.
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 121);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 1);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 5);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 40);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 83);
            }
        }
        return new String(charArray).intern();
    }
}
