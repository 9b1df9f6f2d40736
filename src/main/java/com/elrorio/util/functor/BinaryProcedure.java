package com.elrorio.util.functor;

import java.io.Serializable;

public abstract class BinaryProcedure<F, S> implements Serializable {

    public abstract void evaluate(F f, S s);

    public BinaryProcedure<F, S> then(BinaryProcedure<? super F, ? super S> procedure) {
        return new Chain<F, S>(this, procedure);
    }

    public static class Chain<T, U> extends BinaryProcedure<T, U> {

        private BinaryProcedure<? super T, ? super U> first;
        private BinaryProcedure<? super T, ? super U> second;

        private Chain(BinaryProcedure<? super T, ? super U> first, BinaryProcedure<? super T, ? super U> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void evaluate(T t, U u) {
            first.evaluate(t, u);
            second.evaluate(t, u);
        }
    }

}
