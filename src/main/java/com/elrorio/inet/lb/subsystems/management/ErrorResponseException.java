package com.elrorio.inet.lb.subsystems.management;

import com.elrorio.util.Assert;

public class ErrorResponseException extends ManagementOperationException {

    private final String description;

    public ErrorResponseException(String code, String description) {
        super(code);
        Assert.notNull(description);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
