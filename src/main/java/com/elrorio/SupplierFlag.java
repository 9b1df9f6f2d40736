package com.elrorio;

public class SupplierFlag extends FlagSource {

    public static FlagSource of(Producer<Boolean> supplier) {
        return new SupplierFlag(supplier);
    }

    private Producer<Boolean> supplier;

    public SupplierFlag(Producer<Boolean> supplier) {
        this.supplier = supplier;
    }

    @Override
    public boolean evaluate() {
        return supplier.get().booleanValue();
    }
}
