package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.List;

public class FormsRequest implements Request<FormsRequestHandler> {

    private final String domainName;
    private final String accountName;
    private List<Form> forms;
    public static boolean checked;

    public FormsRequest(String domainName, String username) {
        this.domainName = domainName;
        this.accountName = username;
    }

    public boolean accept(FormsRequestHandler visitor, EventContext context) throws RequestException {
        visitor.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getDomainName() {
        return domainName;
    }

    public String getAccountName() {
        return accountName;
    }

    public List<Form> getForms() {
        return forms;
    }

    public void setForms(List<Form> forms) {
        Assert.notNull(forms);
        this.forms = forms;
    }
}
