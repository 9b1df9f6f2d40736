package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

public class LocalizedPropertiesEvent extends AbstractEvent {

    private final Locale locale;
    private final String name;
    private final boolean flag;
    private TaggedProperties properties;

    public LocalizedPropertiesEvent(EventContext context, String name, Locale locale, boolean flag) {
        super(context);
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(locale);
        this.locale = locale;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isFlag() {
        return flag;
    }

    public TaggedProperties getProperties() {
        return properties;
    }

    public void setProperties(TaggedProperties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        setHandled();
    }

    public LocalizedPropertiesEvent dispatch() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PropertiesEventHandler) handler).handle(this);
    }

}
