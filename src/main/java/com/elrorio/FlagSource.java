package com.elrorio;

import java.io.Serializable;

public abstract class FlagSource implements Serializable {

    public static final FlagSource TRUE = new TrueFlag();
    public static final FlagSource FALSE = new FalseFlag();

    public static FlagSource not(FlagSource supplier) {
        return new NotFlag(supplier);
    }

    public abstract boolean evaluate();

    public FlagSource and(FlagSource... suppliers) {
        FlagSource and = this;
        for (FlagSource supplier : suppliers) {
            and = new AndFlag(and, supplier);
        }

        return and;
    }

    public FlagSource or(FlagSource... suppliers) {
        FlagSource or = this;
        for (FlagSource supplier : suppliers) {
            or = new OrFlag(or, supplier);
        }

        return or;
    }

}
