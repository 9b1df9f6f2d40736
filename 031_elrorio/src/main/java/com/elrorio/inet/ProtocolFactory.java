package com.elrorio.inet;

public class ProtocolFactory {

    public static FlushingCodec create() {
        return new FlushingCodec(new ResponseReader(), new HeaderWriter());
    }

    private ProtocolFactory() {
    }
}
