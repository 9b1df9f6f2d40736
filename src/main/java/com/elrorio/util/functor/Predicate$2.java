package com.elrorio.util.functor;

final class Predicate$2 extends Predicate {

    @Override
    public boolean evaluate() { return false; }
}
