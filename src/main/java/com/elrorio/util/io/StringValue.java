package com.elrorio.util.io;

public class StringValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return text.toString();
    }

}
