package com.elrorio.util.io;

public class DoubleLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return Double.valueOf(value.toString());
    }
}
