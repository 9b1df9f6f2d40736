package com.elrorio.inet.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class CRCComputer {

    private static final int BUFFER_SIZE = 4096;


    public long compute(InputStream is, long dataSize) throws IOException {
        CRC32 crc = new CRC32();
        CheckedInputStream cis = new CheckedInputStream(is, crc);
        long remaining = dataSize;
        int numRead;
        byte[] buf = new byte[BUFFER_SIZE];
        long readSize = (buf.length > remaining) ? remaining : buf.length;
        while (( numRead = cis.read(buf, 0, (int) readSize) ) != -1) {
            if (remaining <= 0) {
                break;
            }
            remaining -= numRead;
            readSize = (buf.length > remaining) ? remaining : buf.length;
        }

        return cis.getChecksum().getValue();
    }

}
