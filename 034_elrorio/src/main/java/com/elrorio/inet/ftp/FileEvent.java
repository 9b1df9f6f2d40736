package com.elrorio.inet.ftp;

import com.elrorio.inet.MailMessage;

import java.util.EventObject;

public class FileEvent extends EventObject {
    private MailMessage response;

    public FileEvent(Object source, MailMessage response) {
        super(source);
        this.response = response;
    }

    public MailMessage getResponse() {
        return response;
    }
}
