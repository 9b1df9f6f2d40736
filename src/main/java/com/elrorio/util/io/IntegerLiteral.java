package com.elrorio.util.io;

public class IntegerLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Integer.valueOf(value.toString());
    }
}
