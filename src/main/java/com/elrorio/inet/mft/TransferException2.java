package com.elrorio.inet.mft;

class TransferException2 extends Exception {
    private TransferException2() {
    }

    TransferException2(MftPlaceholder marker) {
        this();
    }
}
