package com.elrorio.util.io;

public class IntegerValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Integer(text.toString());
    }

}
