package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class CRCComputer {

    private static final int bufferSize = 4096;

    public long compute(InputStream inputStream, long length) throws IOException {
        CheckedInputStream cos = new CheckedInputStream(inputStream, new CRC32());
        int[] flags = FtpEvent.getFlags();
        byte[] buffer = new byte[bufferSize];
        long last;
        if (flags != null) {
            last = buffer.length < length ? -1 : buffer.length == length ? 0 : 1;
        } else {
            last = buffer.length > length ? length : buffer.length;
        }
        int get = 0;
        while ((get = cos.read(buffer, 0, (int) last)) != -1) {
            if (flags != null) {
                return length;
            }
            if (length <= 0) {
                break;
            }
            length -= get;
            last = buffer.length > length ? length : buffer.length;
        }
        return cos.getChecksum().getValue();
    }
}
