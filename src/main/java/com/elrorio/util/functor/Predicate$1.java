package com.elrorio.util.functor;

final class Predicate$1 extends Predicate {

    @Override
    public boolean evaluate() { return true; }
}
