package com.elrorio.util;

import com.elrorio.util.lifecycle.StateException;

public abstract class Element2 implements Visitable2 {

    public static final Element2 NULL_ELEMENT = new NullElement();

    @SuppressWarnings({"unchecked"})
    public void accept(Visitor2<?> visitor, Context2 context) throws StateException {
        ((Visitor2) visitor).visit(this, context);
    }

}
