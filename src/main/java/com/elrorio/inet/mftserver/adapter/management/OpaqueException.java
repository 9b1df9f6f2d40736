package com.elrorio.inet.mftserver.adapter.management;

class OpaqueException extends Exception {

    private OpaqueException() {
    }

}
