package com.elrorio.util;

public interface Validator {
    
    void validate(Clearable option, ArgumentList arguments) throws ArgumentException;
}
