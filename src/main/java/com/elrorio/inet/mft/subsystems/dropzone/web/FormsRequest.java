package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class FormsRequest implements Request<FormsRequestHandler> {

    private final String dropZoneId;
    private final String userName;

    private List<Form> forms;

    public static int flowCounter;

    public FormsRequest(String dropZoneId, String userName) {
        this.dropZoneId = dropZoneId;
        this.userName = userName;
    }

    public boolean accept(FormsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String getDropZoneId() {
        return dropZoneId;
    }

    public String getUserName() {
        return userName;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }
}
