package com.elrorio.util.io;

public class CharLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return value.toString().charAt(0);
    }
}
