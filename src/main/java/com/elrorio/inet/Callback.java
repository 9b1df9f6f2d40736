package com.elrorio.inet;

public interface Callback {

    void onResult(AbstractConnection connection);
}
