package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.List;

public class DropZoneFormsRequest implements Request<DropZoneFormsRequestHandler> {

    private final String dropZoneId;
    private final String formId;
    private List<Form> forms;

    public DropZoneFormsRequest(String dropZoneId, String formId) {
        this.dropZoneId = dropZoneId;
        this.formId = formId;
    }

    public boolean accept(DropZoneFormsRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getDropZoneId() {
        return dropZoneId;
    }

    public String getFormId() {
        return formId;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }
}
