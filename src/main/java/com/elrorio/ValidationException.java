package com.elrorio;

import java.io.IOException;

public final class ValidationException extends IOException{

    public ValidationException(String message) {
        super(message);
    }
}
