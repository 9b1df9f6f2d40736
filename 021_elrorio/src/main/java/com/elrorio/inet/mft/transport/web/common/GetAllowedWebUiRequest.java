package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GetAllowedWebUiRequest extends AbstractEvent {
    private String scheme;
    private boolean htmlUiAllowed;
    private boolean appletUiAllowed;


    public GetAllowedWebUiRequest(EventContext context, String scheme) {
        super(context);
        Assert.isValidString(scheme);
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isHtmlUiAllowed() {
        return htmlUiAllowed;
    }

    public void setHtmlUiAllowed(boolean htmlUIAllowed) {
        this.htmlUiAllowed = htmlUIAllowed;
    }

    public boolean isAppletUiAllowed() {
        return appletUiAllowed;
    }

    public void setAppletUiAllowed(boolean appletUIAllowed) {
        this.appletUiAllowed = appletUIAllowed;
    }

    public GetAllowedWebUiRequest fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetAllowedWebUiRequest event);
    }
}
