package com.elrorio.util.io;

public class ReferenceValue extends TextValue {

    @Override
    protected Object parse(ScriptContext context) throws Exception {
        return context.loadClass(text.toString());
    }

}
