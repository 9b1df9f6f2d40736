package com.elrorio.util.io;

public class DoubleValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Double(text.toString());
    }

}
