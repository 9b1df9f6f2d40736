package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class LineEndingStreamCopier extends TransferTask {
    final FtpClient3 client;
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    private LineEndingStreamCopier(FtpClient3 client) {
        super(client, 1, null);
        this.client = client;
    }

    @Override
    public long transfer(InputStream input, OutputStream output, String file, int direction, long length, long beginPos) throws NetworkException {
        try {
            String eol = System.getProperties().getProperty(strings[1]);
            long tot = 0L;
            byte[] eolb;
            byte[] eola;
            if (direction == 0) {
                eolb = eol.getBytes(StandardCharsets.US_ASCII);
                eola = strings[0].getBytes(StandardCharsets.US_ASCII);
            } else {
                eolb = strings[0].getBytes(StandardCharsets.US_ASCII);
                eola = eol.getBytes(StandardCharsets.US_ASCII);
            }

            if (length == 0L) {
                this.client.notifyListeners(new TransferStatusEvent(this.client, file, this.client.currentDirectory, this.client.currentDirectory, direction, tot + beginPos, 0L, length));
            }

            int lastMatch = -1;
            int matchCount = 0;
            long unflushed = tot + (long) this.client.bufferSize;
            ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
            String destination = "";
            if (this.client.currentFile != null) {
                destination = this.client.currentFile.getAbsolutePath();
            }

            int c;
            while ((c = input.read()) != -1 && !this.client.cancelled) {
                // bytes of a partially matched line terminator are held back until it completes or breaks off
                boolean matched = false;
                if (c == eolb[matchCount]) {
                    ++matchCount;
                    if (matchCount == eolb.length) {
                        bufOut.write(eola);
                        tot += (long) eola.length;
                        matchCount = 0;
                    }
                    matched = true;
                }

                if (!matched) {
                    if (matchCount > 0) {
                        bufOut.write(eolb, 0, matchCount);
                        tot += (long) matchCount;
                        matchCount = 0;
                    } else if (direction == 0) {
                        c = FtpClient3.convertByte(c, this.client.getRemoteHost(), this.client.getEncoding());
                    } else {
                        c = FtpClient3.convertByte(c, this.client.getEncoding(), this.client.getRemoteHost());
                    }

                    bufOut.write(c);
                    ++tot;
                }

                if (tot >= unflushed) {
                    byte[] flushed = bufOut.toByteArray();
                    output.write(bufOut.toByteArray());
                    output.flush();
                    bufOut.reset();
                    if (this.client.hasListeners()) {
                        this.client.notifyListeners(new TransferStatusEvent(this, file, this.client.currentDirectory, destination, direction, tot + beginPos, flushed.length, length));
                        unflushed = tot + (long) this.client.bufferSize;
                    }
                }
            }

            byte[] out = bufOut.toByteArray();
            if (out != null && out.length > 0) {
                output.write(out);
                bufOut.reset();
            }

            output.flush();
            this.client.notifyListeners(new TransferStatusEvent(this, file, file, destination, direction, tot + beginPos, out.length, length));
            return tot;
        } catch (IOException ex) {
            throw new NetworkException(ex.getMessage(), ex);
        }
    }

    LineEndingStreamCopier(FtpClient3 client, ClientHelper helper) {
        this(client);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 94;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int size = cs.length;
        for (int i = 0; i < size; i++) {
            cs[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 94 : 53 : 106 : 73 : 114;
        }
        return new String(cs).intern();
    }
}
