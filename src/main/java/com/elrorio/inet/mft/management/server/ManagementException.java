package com.elrorio.inet.mft.management.server;

class ManagementException extends Exception {
    private ManagementException() {
        // no ops
    }
}
