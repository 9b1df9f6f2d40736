package com.elrorio.inet.mft.subsystems;

public class ValidationException extends Exception {


    public ValidationException(String s) {
        super(s);
    }
}
