package com.elrorio.inet.mft.subsystems.web.ui.api;

public class ErrorInfo {

    public final ErrorCode code;
    public final String description;
    public final String details;

    public ErrorInfo(ErrorCode code, String description, String details) {
        this.code = code;
        this.description = description;
        this.details = details;
    }
}
