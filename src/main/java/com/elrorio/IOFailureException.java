package com.elrorio;

import java.io.IOException;

public class IOFailureException extends IOException {

    public IOFailureException() { }
}
