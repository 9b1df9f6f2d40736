/*
 * Copies a stream one byte at a time while swapping one byte sequence for another. When type is 0,
 * it replaces the value of the system property named by strings[1] with strings[0]; for any other
 * type it does the reverse. Bytes that are not part of a match are converted between the client's
 * disk and wire encodings in the direction of the transfer. Output collects in a memory buffer
 * that is written out and flushed each time total reaches pendingEvent, with a progress event, and
 * once more at the end.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpProgressEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.SSLHandshakeException;

class Ftps$TextMode extends Ftps$TransferMode {

    public Ftps$TextMode(Ftps client_) {
        // Mode code 1 identifies text transfer to the base class.
        super(client_, 1);
        client = client_;
    }

    @Override
    public long transmit(InputStream is, OutputStream os, String filename, int type, long size, long resumeMarker) throws FtpException {
        // total counts bytes written to the output after substitution, so it can differ from the
        // number read when the two sequences differ in length.
        long total = 0;
        try {
            String system = System.getProperties().getProperty(strings[1]);
            byte fromBuf[] = null;
            byte toBuf[] = null;
            // Translate line separators in the direction of the transfer
            if (type == 0) {
                fromBuf = system.getBytes();
                toBuf = strings[0].getBytes();
            } else {
                fromBuf = strings[0].getBytes();
                toBuf = system.getBytes();
            }
            int pos = 0;
            // The first write-out comes after one transfer buffer's worth of output; with a buffer
            // size of 4096, that is when total reaches 4096.
            long pendingEvent = total + Ftps.transferBufferSize(client);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            for (int i = 0; (i = is.read()) != -1 && !Ftps.isTransferInterrupted(client);) {
                // pos counts how many leading bytes of fromBuf the input has matched so far. For a
                // two-byte fromBuf "ab", reading a then b writes toBuf once and resets pos to 0.
                if (i == fromBuf[pos]) {
                    pos++;
                    if (pos == fromBuf.length) {
                        buffer.write(toBuf);
                        total += toBuf.length;
                        pos = 0;
                    }
                } else {
                    // On a broken partial match, the matched prefix is written unchanged. The
                    // current byte is then written without encoding conversion and is not tested
                    // again as the start of a new match.
                    if (pos > 0) {
                        buffer.write(fromBuf, 0, pos);
                        total += pos;
                        pos = 0;
                    } else if (type == 0) {
                        i = Ftps.convertCharacter(i, client.getDiskEncoding(), client.getWireEncoding());
                    } else {
                        i = Ftps.convertCharacter(i, client.getWireEncoding(), client.getDiskEncoding());
                    }
                    buffer.write(i);
                    total++;
                }
                // Buffered bytes are written and the buffer cleared once the threshold is reached.
                // The threshold moves forward only when listeners are present, so without
                // listeners every later byte triggers a write and flush.
                if (total >= pendingEvent) {
                    byte rawOutputData[] = buffer.toByteArray();
                    os.write(buffer.toByteArray());
                    os.flush();
                    buffer.reset();
                    if (client.hasListeners()) {
                        client.fireEvent(new FtpProgressEvent(this, filename, Ftps.progressPath(client), type, total + resumeMarker, rawOutputData.length, size));
                        pendingEvent = total + Ftps.transferBufferSize(client);
                    }
                }
            }

            // Bytes left after the loop are written. A final progress event is always fired,
            // carrying the length of that last chunk, which may be 0.
            byte rawOutputData[] = buffer.toByteArray();
            if (rawOutputData != null && rawOutputData.length > 0) {
                os.write(rawOutputData);
                buffer.reset();
            }
            os.flush();
            client.fireEvent(new FtpProgressEvent(this, filename, filename, type, total + resumeMarker, rawOutputData.length, size));
        } catch (IOException ex) {
            // A handshake failure yields 0; other I/O errors are wrapped in an FtpException.
            if (ex instanceof SSLHandshakeException)
                return 0L;
            throw new FtpException(ex.getMessage(), ex);
        }
        return total;
    }

    final Ftps client;
    /**
     * Index 0 is the sequence used on the wire side; index 1 is the name of the system property
     * that supplies the local sequence.
     */
    private static final String strings[] = {
        decodeString(decodeChars("")),

        decodeString(decodeChars(""))
    };

    // XOR-decodes an obfuscated string constant
    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] = (char)(ac[0] ^ 'C');
        return ac;
    }

    /**
     * Each character is XORed with one of five keys chosen by index modulo 5, and the result is
     * interned.
     */
    private static String decodeString(char ac[]) {
        for (int i = 0; i < (ac = ac).length; i++)
            switch (i % 5) {
                case 0: // '\0'
                    ac[i] = (char)(ac[i] ^ 44);
                    break;

                case 1: // '\001'
                    ac[i] = (char)(ac[i] ^ 12);
                    break;

                case 2: // '\002'
                    ac[i] = (char)(ac[i] ^ 87);
                    break;

                case 3: // '\003'
                    ac[i] = (char)(ac[i] ^ 66);
                    break;

                default:
                    ac[i] = (char)(ac[i] ^ 67);
                    break;
            }

        return (new String(ac)).intern();
    }
}
