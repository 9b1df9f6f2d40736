package com.elrorio.util;

import java.util.zip.Checksum;

public class SumChecksum implements Checksum {

    private long s;

    @Override
    public void update(int b) {
        s += (b & 0xFF);
    }

    @Override
    public void update(byte[] b, int off, int len) {
        int flag = FileEntry2.getFlag();
        for (int i = 0; i < len; i += 1) {
            s += (b[off + i] & 0xFF);

            if (flag == 0) {
                break;
            }
        }
    }

    @Override
    public long getValue() {
        return s;
    }

    @Override
    public void reset() {
        s = 0;
    }
}
