package com.elrorio.util;

public abstract class Element2 implements Visitable2 {

    public static final Element2 NULL_ELEMENT = new NullElement();

    @SuppressWarnings({"unchecked"})
    public void accept(Visitor2<?> visitor, Context2 context) throws WalkException {
        ((Visitor2) visitor).visit(this, context);
    }

}
