package com.elrorio;

import java.io.ByteArrayOutputStream;

class CapturingByteStream extends ByteArrayOutputStream {

    final ByteArrayStreamSource owner;

    CapturingByteStream(ByteArrayStreamSource owner) {
        this.owner = owner;
    }

    @Override
    public void close() {
        owner.data = toByteArray();
    }

}
