package com.elrorio.inet.mftserver;

import com.elrorio.util.Parameters;

public class ValidationException extends Exception {

    public final String text;

    public ValidationException(String text) {
        Parameters.assertStringValid(text);
        this.text = text;
    }
}
