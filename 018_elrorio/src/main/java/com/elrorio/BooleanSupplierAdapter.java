package com.elrorio;

public class BooleanSupplierAdapter implements Producer<Boolean> {
    private FlagSource source;

    public static Producer<Boolean> adapt(FlagSource source) {
        return new BooleanSupplierAdapter(source);
    }

    public BooleanSupplierAdapter(FlagSource source) {
        this.source = source;
    }

    @Override
    public Boolean get() {
        return source.isSet();
    }
}
