package com.elrorio.util.io;

public class BooleanValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return Boolean.valueOf(text.toString());
    }

}
