package com.elrorio.util.io;

public class LongValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Long(text.toString());
    }

}
