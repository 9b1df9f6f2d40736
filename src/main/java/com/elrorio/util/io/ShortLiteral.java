package com.elrorio.util.io;

public class ShortLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Short.valueOf(value.toString());
    }
}
