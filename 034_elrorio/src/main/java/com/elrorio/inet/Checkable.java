package com.elrorio.inet;

import com.elrorio.inet.client.RenameException;
import com.elrorio.inet.client.ValidationContext;

public interface Checkable
{
    boolean isValid();

    void validate(ValidationContext context) throws RenameException;
}
