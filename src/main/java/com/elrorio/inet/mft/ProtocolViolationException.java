package com.elrorio.inet.mft;

class ProtocolViolationException extends Exception {
    private ProtocolViolationException() {
    }

    ProtocolViolationException(ChecksumAlgorithmOrdinals marker) {
        this();
    }
}
