package com.elrorio.inet;

public class DefaultFactory implements Resolver {

    public TransferMonitor resolve() {
        return new DefaultRetryPolicy();
    }
}
