package com.elrorio.util.functor;

import java.io.Serializable;

public abstract class Procedure implements Serializable {

    public abstract void evaluate();

    public Procedure then(Procedure p) {
        return new Chain(this, p);
    }

    public static class Chain extends Procedure {

        private Procedure first;
        private Procedure second;

        private Chain(Procedure first, Procedure second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void evaluate() {
            first.evaluate();
            second.evaluate();
        }
    }

}
