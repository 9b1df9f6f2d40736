package com.elrorio.util;

public interface LongReader {

    boolean hasMore();

    long next();

    void reset();
}
