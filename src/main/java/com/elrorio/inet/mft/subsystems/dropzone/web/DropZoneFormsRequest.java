package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class DropZoneFormsRequest implements Request<DropZoneFormsHandler> {

    private final String dropZoneId;
    private final String secondaryId;
    private List<Form> forms;

    public DropZoneFormsRequest(String dropZoneId, String secondaryId) {
        this.dropZoneId = dropZoneId;
        this.secondaryId = secondaryId;
    }

    @Override
    public boolean accept(DropZoneFormsHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getDropZoneId() {
        return dropZoneId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }

}
