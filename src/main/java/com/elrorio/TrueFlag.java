package com.elrorio;

final class TrueFlag extends FlagSource {
    @Override
    public boolean evaluate() {
        return true;
    }
}
