package com.elrorio.inet;

import java.io.OutputStream;

final class NullMac implements Mac {

    @Override
    public int getMacSize() {
        return 0;
    }

    @Override
    public void writeMac(byte[] key, byte[] buf, int bufOff, int length, OutputStream out) {
    }

    @Override
    public void computeMac(byte[] key, byte[] buf, int bufOff, int length, byte[] macBuf) {
    }
}
