package com.elrorio.util.io;

public class FloatLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Float.valueOf(value.toString());
    }
}
