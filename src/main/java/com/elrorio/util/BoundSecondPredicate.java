package com.elrorio.util;

public class BoundSecondPredicate<F, S> extends Predicate<F> {

    private BinaryPredicate<? super F, ? super S> biPredicate;
    private S secondArg;

    private static boolean initialized = false;

    static {
        if (isInitialized()) {
            setInitialized(true);
        }
    }

    public BoundSecondPredicate(BinaryPredicate<? super F, ? super S> biPredicate, S secondArg) {
        this.biPredicate = biPredicate;
        this.secondArg = secondArg;
    }

    @Override
    public boolean test(F value) {
        return biPredicate.test(value, secondArg);
    }
    
    
    public static void setInitialized(boolean initialized) {
        BoundSecondPredicate.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }
    
    public static boolean isUninitialized() {
        return isInitialized() ? false : true;
    }
}
