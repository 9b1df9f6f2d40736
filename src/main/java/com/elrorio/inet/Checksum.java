package com.elrorio.inet;

public interface Checksum {

    void update(byte[] buf, int off, int len);

    void reset();

    void setValue(long init);

    long getValue();

    Checksum copy();

}
