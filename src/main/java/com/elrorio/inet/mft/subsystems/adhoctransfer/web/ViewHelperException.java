package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public class ViewHelperException extends RuntimeException {
    final ViewHelper viewHelper;

    public ViewHelperException(ViewHelper viewHelper, String message, Throwable cause) {
        super(message, cause);
        this.viewHelper = viewHelper;
    }

    public ViewHelperException(ViewHelper viewHelper, Throwable cause) {
        super(cause);
        this.viewHelper = viewHelper;
    }
}
