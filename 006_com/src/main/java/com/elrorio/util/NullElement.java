package com.elrorio.util;

class NullElement extends Element2 {

    @Override
    public void accept(Visitor2<?> visitor, Context2 context) {
    }
}
