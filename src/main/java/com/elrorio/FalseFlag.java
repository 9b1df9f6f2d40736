package com.elrorio;

final class FalseFlag extends FlagSource {
    @Override
    public boolean evaluate() {
        return false;
    }
}
