package com.elrorio.util.io;

public class ByteValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Byte(text.toString());
    }

}
