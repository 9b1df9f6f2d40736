package com.elrorio.inet.mftserver;

final class FailureError extends Error {

    private FailureError(){
        super();
    }
}
