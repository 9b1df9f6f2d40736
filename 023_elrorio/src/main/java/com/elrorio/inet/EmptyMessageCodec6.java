package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec6
        extends MessageSerializer {

    private static final byte typeCode = 0;
    private static final EmptyMarker instance = new EmptyMarker();

    public EmptyMessageCodec6() {
    }

    @Override
    public byte getTypeCode() {
        return typeCode;
    }

    @Override
    public Class getMessageClass() {
        return EmptyMarker.class;
    }

    @Override
    public ProtocolMarker read(InputStream in) {
        return instance;
    }

    @Override
    public void write(ProtocolMarker m, OutputStream out)
            throws IOException {
        checkType(m);
        out.write(typeCode);
    }

}
