package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class UploadFormsRequest implements Request<DropZoneRequestHandler> {

    private final String dropZoneId;
    private final String servletPath;
    private List<Form> forms;
    public static int bypassFlag = 0;

    public UploadFormsRequest(String dropZoneId, String servletPath) {
        this.dropZoneId = dropZoneId;
        this.servletPath = servletPath;
    }

    @Override
    public boolean accept(DropZoneRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getDropZoneId() {
        return dropZoneId;
    }

    public String getServletPath() {
        return servletPath;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }
}
