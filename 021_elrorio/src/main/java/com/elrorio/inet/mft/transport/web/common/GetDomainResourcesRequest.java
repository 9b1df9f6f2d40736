package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

public class GetDomainResourcesRequest extends AbstractEvent {
    private final Locale locale;
    private final String domain;
    private final boolean appletUi;
    private TaggedProperties resources;

    public GetDomainResourcesRequest(EventContext context, String domain, Locale locale, boolean appletUi) {
        super(context);
        Assert.isValidString(domain);
        this.domain = domain;
        Assert.notNull(locale);
        this.locale = locale;
        this.appletUi = appletUi;
    }

    public String getDomain() {
        return domain;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isAppletUi() {
        return appletUi;
    }

    public TaggedProperties getResources() {
        return resources;
    }

    public void setResources(TaggedProperties resources) {
        Assert.notNull(resources);
        this.resources = resources;
        setHandled();
    }

    public GetDomainResourcesRequest fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(GetDomainResourcesRequest event);
    }
}
