package com.elrorio.util.io;

public class LongLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Long.valueOf(value.toString());
    }
}
