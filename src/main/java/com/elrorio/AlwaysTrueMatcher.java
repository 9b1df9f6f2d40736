package com.elrorio;

final class AlwaysTrueMatcher extends Condition2 {

    @Override
    public boolean evaluate() {
        return true;
    }
}
