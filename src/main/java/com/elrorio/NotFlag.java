package com.elrorio;

public class NotFlag extends FlagSource {

    private FlagSource inner;

    public NotFlag(FlagSource inner) {
        this.inner = inner;
    }

    @Override
    public boolean evaluate() {
        return !inner.evaluate();
    }

}
