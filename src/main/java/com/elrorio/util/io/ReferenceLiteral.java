package com.elrorio.util.io;

public class ReferenceLiteral extends Literal {

    @Override
    protected Object convert(Context context) throws Exception {
        return context.lookup(value.toString());
    }
}
