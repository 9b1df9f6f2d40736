package com.elrorio;

public class InstanceOfPredicate<F> extends PairPredicate<F, Class> {
    public static <T> PairPredicate<T, Class> create() {
        return new InstanceOfPredicate<T>();
    }

    @Override
    public boolean test(F instance, Class type) {
        return type.isInstance(instance);
    }
}
