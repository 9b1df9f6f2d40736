package com.elrorio;

public interface DataCipher {
    public abstract int blockSize();

    public abstract void write(byte value);

    public abstract void write(byte data[], int offset, int length);

    public abstract void write(byte data[]);

    public abstract byte[] finish();

    public abstract byte[] process(byte data[]);

    public abstract byte[] process(byte data[], int offset, int length);

    public abstract void reset();
}
