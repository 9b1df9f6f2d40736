package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.MailMessage;

class CheckEmailAction$EmailEntry {
    public final String id;
    public final MailMessage message;

    public CheckEmailAction$EmailEntry(String id, MailMessage message) {
        this.id = id;
        this.message = message;
    }
}
