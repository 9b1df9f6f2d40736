/*
 * Copies a text stream byte by byte, replacing one byte sequence with another and converting the
 * remaining bytes between the session's local and remote character sets. The direction decides
 * which of a system property value and a stored marker is searched for and which one replaces it.
 * Output collects in an in-memory buffer that is written and flushed whenever the byte count
 * reaches the next progress threshold, and once more at the end, with a progress event fired each
 * time. When FtpSession.branchFlag is zero, the loop stops as soon as the session reports
 * cancellation.
 */
package com.elrorio.inet.transfer2;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.cookie.TransferProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

/**
 * Transfers text data, replacing line separators and converting the other bytes
 * between the session's character sets
 */
class LineEndingTransfer extends AbstractTransfer {
    /**
     * Supplies the charsets, the cancellation state, the progress interval and the progress
     * listeners for every transfer.
     */
    final FtpSession session;
    /**
     * Holds two strings fixed at class load: entry 0 is used directly as a byte sequence, and
     * entry 1 names the system property that supplies the other sequence.
     */
    private static final String[] markers;

    public LineEndingTransfer(FtpSession session) {
        super(session, 1);
        this.session = session;
    }

    /**
     * Transfer the data as text
     *
     * @param ins               input stream for reading data (source)
     * @param outs              output stream for writing data (destination)
     * @param fileName          name of the file being transferred
     * @param transferDirection direction of the transfer
     * @param totalFileSize     total file size
     * @param alreadyRead       number of bytes already read (in case of REST)
     * @return number of transfered bytes
     * @throws FtpException if network error occured
     */
    @Override
    public long transfer(InputStream ins, OutputStream outs, String fileName, int transferDirection, long totalFileSize, long alreadyRead) throws FtpException {
        final FtpSession session = this.session;
        final int flag = FtpSession.branchFlag;

        try {
            // The property is read on every call, so a changed value takes effect on the next
            // transfer.
            final String property = System.getProperties().getProperty(markers[1]);
            long l = 0;
            final byte[] CR;
            final byte[] LF;

            // Direction 0 searches for the property's bytes and writes markers[0] in their place;
            // any other direction swaps the two roles.
            if (transferDirection == 0) {
                CR = property.getBytes();
                LF = markers[0].getBytes();
            } else {
                CR = markers[0].getBytes();
                LF = property.getBytes();
            }

            // Holds the sign of totalFileSize. Only the zero case matters here: it fires a
            // progress event at offset alreadyRead before any byte is read.
            int CRIndex = ((totalFileSize < 0) ? -1 : ((totalFileSize == 0) ? 0 : 1));

            if (flag == 0) {
                if (CRIndex == 0)
                    session.fireTransferProgress(new TransferProgressEvent(session, fileName, FtpSession.getTransferPath(session), FtpSession.getTransferPath(session), transferDirection, l + alreadyRead, 0L, totalFileSize));


                CRIndex = -1;
            }
            int LFIndex = 0;
            // Sets the first flush threshold. With an interval of 4096 and nothing written yet,
            // the buffer is first written out once l reaches 4096.
            long notificationCounter = l + FtpSession.getProgressInterval(session);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            String s = "";

            // The local file's absolute path goes into the progress events; without a local file,
            // s stays empty.
            File file = FtpSession.getLocalFile(session);
            if (flag == 0) {
                if (file == null)
                    ;
                else {
                    file = FtpSession.getLocalFile(session);
                    s = file.getAbsolutePath();
                }
            } else {
                s = file.getAbsolutePath();
            }

            byte[] temp;
            int b;

            while ((b = ins.read()) != -1) {
                boolean aborted = FtpSession.isCancelled(session);
                if (flag == 0) {
                    if (aborted)
                        break;

                    // With CR = {13, 10} and LF = {10}, the input 13 10 matches in two steps and
                    // writes one byte, 10. The input 13 65 writes 13 and 65 unchanged, and 65 is
                    // not checked as the start of a new match.
                    if (b == CR[LFIndex]) {
                        // bytes of a separator are held back until it is complete
                        ++LFIndex;
                        if (LFIndex == CR.length) {
                            buffer.write(LF);
                            l += LF.length;
                            LFIndex = 0;
                        }
                    } else if (LFIndex > 0) {
                        // held back bytes were no separator: write them and the current byte unconverted
                        buffer.write(CR, 0, LFIndex);
                        l += LFIndex;
                        LFIndex = 0;
                        buffer.write(b);
                        ++l;
                    } else {
                        if (transferDirection == 0) {
                            // Only bytes outside a partial match are converted. Direction 0
                            // converts from the local charset to the remote one.
                            b = FtpSession.convertByte(b, this.session.getLocalCharset(), this.session.getRemoteCharset());
                        } else {
                            b = FtpSession.convertByte(b, this.session.getRemoteCharset(), this.session.getLocalCharset());
                        }
                        buffer.write(b);
                        ++l;
                    }
                } else {
                    buffer.write(aborted ? 1 : 0);
                    ++l;
                }

                // l counts bytes written, including replacement bytes, so it can differ from the
                // number of bytes read.
                int index = (l < notificationCounter) ? -1 : ((l == notificationCounter) ? 0 : 1);
                if (index < 0)
                    continue;

                temp = buffer.toByteArray();
                outs.write(buffer.toByteArray());
                outs.flush();
                buffer.reset();
                if (flag != 0 || session.isProgressEnabled()) {
                    session.fireTransferProgress(new TransferProgressEvent(this, fileName, s, transferDirection, l + alreadyRead, temp.length, totalFileSize));
                    notificationCounter = l + FtpSession.getProgressInterval(session);
                }
                if (flag != 0)
                    break;
            }

            temp = buffer.toByteArray();
            if (flag != 0)
                return l;
            // Writes the remainder, which is smaller than one interval, before the final event
            // reports the total l + alreadyRead.
            if (temp != null && temp.length > 0) {
                outs.write(temp);
                buffer.reset();
            }

            outs.flush();
            this.session.fireTransferProgress(new TransferProgressEvent(this, fileName, fileName, s, transferDirection, l + alreadyRead, temp.length, totalFileSize));

            return l;
        } catch (IOException ex) {
            // An SSLHandshakeException ends the transfer with a result of 0. Any other I/O error
            // is wrapped in an FtpException carrying the same message.
            if (ex instanceof SSLHandshakeException)
                return 0L;

            throw new FtpException(ex.getMessage(), ex);
        }
    }

    static {
        // Both entries are built the same way: each character is XORed with a repeating
        // five-character key, and the result is interned.
        String[] as = new String[2];
        char ac[] = "".toCharArray();
        int i = 0;
        for (int j = ac.length; j > i; i++)
            ac[i] ^= new char[]{'T', '\002', '|', '\\', 'U'}[i % 5];

        as[0] = new String(ac).intern();
        char ac1[] = "".toCharArray();
        int k = 0;
        for (int l = ac1.length; l > k; k++)
            ac1[k] ^= new char[]{'T', '\002', '|', '\\', 'U'}[k % 5];

        as[1] = new String(ac1).intern();
        markers = as;
    }
}
