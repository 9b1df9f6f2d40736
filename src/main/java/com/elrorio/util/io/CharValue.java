package com.elrorio.util.io;

public class CharValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return text.toString().charAt(0);
    }

}
