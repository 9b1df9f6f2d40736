package com.elrorio.inet.mft;

class TimeoutException extends Exception {
    private TimeoutException() {
    }

    TimeoutException(ChecksumAlgorithmOrdinals marker) {
        this();
    }
}
