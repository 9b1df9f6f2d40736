package com.elrorio.util.functor;

final class Predicate$False extends Predicate {

    @Override
    public boolean evaluate() { return false; }
}
