package com.elrorio;

import java.io.IOException;

public class OffsetException extends IOException {

    public OffsetException(long offset) {
        super(Long.toString(offset));
    }
}
