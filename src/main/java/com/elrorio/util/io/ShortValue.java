package com.elrorio.util.io;

public class ShortValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return new Short(text.toString());
    }

}
