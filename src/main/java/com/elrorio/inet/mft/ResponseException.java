package com.elrorio.inet.mft;

class ResponseException extends Exception {
    private ResponseException() {
    }

    ResponseException(ChecksumAlgorithmOrdinals marker) {
        this();
    }
}
