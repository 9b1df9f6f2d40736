package com.elrorio;

public class NoOpListener2<C extends Channel2> implements CompletionListener<C> {

    @Override
    public void onSuccess(AddressProvider<C> addressProvider, C channel) {
    }

    @Override
    public void onFailure(AddressProvider<C> addressProvider, Throwable throwable) {
    }
    
}
