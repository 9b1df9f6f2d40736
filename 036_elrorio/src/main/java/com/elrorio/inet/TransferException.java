package com.elrorio.inet;

import java.io.IOException;

class TransferException extends IOException {

    private TransferException(String message) {
        super(message);
    }

}
