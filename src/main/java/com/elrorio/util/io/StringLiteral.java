package com.elrorio.util.io;

public class StringLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return value.toString();
    }
}
