package com.elrorio.util.io;

public class ByteLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Byte.valueOf(value.toString());
    }
}
