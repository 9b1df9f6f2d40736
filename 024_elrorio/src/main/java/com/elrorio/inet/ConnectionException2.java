package com.elrorio.inet;

public class ConnectionException2 extends Exception {

    public ConnectionException2() {
        super();
    }

}
