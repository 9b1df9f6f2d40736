package com.elrorio.util.functor;

final class Predicate$True extends Predicate {

    @Override
    public boolean evaluate() { return true; }
}
