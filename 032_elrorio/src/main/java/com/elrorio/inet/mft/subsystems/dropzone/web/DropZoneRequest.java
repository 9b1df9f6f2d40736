package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.NotHandledException;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.VisitContext;
import com.elrorio.util.Visitable;

import java.util.List;

public class DropZoneRequest implements Visitable<DropZoneRequestHandler> {

    private final String name;
    private final String path;
    private List<Form> forms;
    public static int flag;

    public DropZoneRequest(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public boolean accept(DropZoneRequestHandler visitor, VisitContext input) throws ProcessingException {
        return visitor.handle(this, input);
    }

    @Override
    public void onNotHandled() throws ProcessingException {
        throw new NotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }
}
