package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.listing.ProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

/**
 * This transfer method replaces one string of data with another.
 */
class ReplacingTransfer extends StreamTransfer {
    final Connection2 connection;

    /**
     * Creates a transfer method that makes string to string transfers matching a byte pattern.
     *
     * @param connection the connection used for the transfer.
     */
    public ReplacingTransfer(Connection2 connection) {
        super(connection, 1);
        this.connection = connection;
    }

    /**
     * Copies the data, replacing each occurrence of the match pattern with the replacement pattern; which of the two
     * patterns is matched depends on the transfer type.
     *
     * @param in             to transfer.
     * @param out            to transfer.
     * @param fileName       to transfer.
     * @param type           of the transfer.
     * @param prevCopied     count before this operation.
     * @param currentSetSize expected byte count of the transfer.
     *
     * @return transfered byte count.
     * @throws FtpException if an error occured during the transfer.
     */
    @Override
    public long transfer(InputStream in, OutputStream out, String fileName, int type, long prevCopied, long currentSetSize)
        throws FtpException {
        try {
            String pattern = System.getProperties().getProperty(replacementPairs[1]);
            long transferred = 0;
            byte[] patternMatchArray = null;
            byte[] patternReplaceArray = null;
            if ( type == 0 ) {
                patternMatchArray = pattern.getBytes();
                patternReplaceArray = replacementPairs[0].getBytes();
            } else {
                patternMatchArray = replacementPairs[0].getBytes();
                patternReplaceArray = pattern.getBytes();
            }
            int currentPosMatchArray = -1;
            int currentPosBlock = 0;
            int matchOffset = 0;
            long nextNotificationPosition = transferred + Connection2.getProgressInterval(connection);
            ByteArrayOutputStream bufferCache = new ByteArrayOutputStream();
            byte[] inBlock;
            while ( (currentPosBlock = in.read()) != -1 && !Connection2.isTransferCancelled(connection) ) {
                if ( currentPosBlock == patternMatchArray[matchOffset] ) {
                    if ( ++matchOffset == patternMatchArray.length ) {
                        bufferCache.write(patternReplaceArray);
                        transferred += patternReplaceArray.length;
                        matchOffset = 0;
                    }
                } else { // If only a part of the match sequence was received, write it out unchanged.
                    if ( matchOffset > 0 ) {
                        bufferCache.write(patternMatchArray, 0, matchOffset);
                        transferred += matchOffset;
                        matchOffset = 0;
                    } else { // case where matchOffset == 0
                        if ( type == 0 ) {
                            currentPosBlock = Connection2.convertByte(currentPosBlock, connection.getLocalEncoding(), connection.getRemoteEncoding());
                        } else {
                            currentPosBlock = Connection2.convertByte(currentPosBlock, connection.getRemoteEncoding(), connection.getLocalEncoding());
                        }
                    }
                    bufferCache.write(currentPosBlock);
                    transferred += 1;
                }

                if ( transferred >= nextNotificationPosition ) {
                    out.write(bufferCache.toByteArray());
                    out.flush();
                    bufferCache.reset();
                    if ( connection.hasTransferListeners() ) {
                        connection.fireProgressEvent(new ProgressEvent(this, fileName, fileName, type, transferred + prevCopied,
                                                                       currentSetSize));
                        nextNotificationPosition = transferred + Connection2.getProgressInterval(connection);
                    }
                }
            }

            // Get any bytes that didn't land on a boundary, and write them out
            inBlock = bufferCache.toByteArray();
            if ( inBlock != null && inBlock.length > 0 ) {
                out.write(inBlock);
                bufferCache.reset();
            }
            out.flush();
            connection.fireProgressEvent(new ProgressEvent(this, fileName, fileName, type, transferred + prevCopied, currentSetSize));
            return transferred;
        } catch ( IOException ioe ) {
            if ( ioe instanceof SSLHandshakeException ) {
                return 0;
            }

            throw new FtpException(ioe.getMessage(), ioe);
        }
    }

    private static final String[] replacementPairs = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    // Decodes the obfuscated string constants of this class.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if ( c.length < 2 ) c[0] ^= 114;
        return c;
    }

    private static String decodeString(char[] c) {
        for ( int i = 0, l = c.length; i < l; i++ ) {
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? 87 : i % 5 == 1 ? 71 : i % 5 == 2 ? 91 : i % 5 == 3 ? 72 : 114));
        }
        return (new String(c)).intern();
    }
}
