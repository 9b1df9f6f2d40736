package com.elrorio.inet.mft;

class AuthenticationException2 extends Exception {
    private AuthenticationException2() {
    }

    AuthenticationException2(MftMarker marker) {
        this();
    }
}
