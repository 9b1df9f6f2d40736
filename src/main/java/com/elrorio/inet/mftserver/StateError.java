package com.elrorio.inet.mftserver;

final class StateError extends Error{

    private StateError(){
        super();
    }
}
