package com.elrorio.util.io;

public class FloatValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Float(text.toString());
    }

}
