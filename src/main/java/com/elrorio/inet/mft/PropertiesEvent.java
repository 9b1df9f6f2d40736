package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

public class PropertiesEvent extends AbstractEvent {

    private final Locale locale;
    private final String name;
    private final boolean verbose;

    private TaggedProperties properties;

    public PropertiesEvent(EventContext eventContext, String name, Locale locale, boolean verbose) {
        super(eventContext);
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(locale);
        this.locale = locale;
        this.verbose = verbose;
    }

    public String getName() {
        return name;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public TaggedProperties getProperties() {
        return properties;
    }

    public void setProperties(TaggedProperties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        setHandled();
    }

    public PropertiesEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AccessRuleEventHandler) eventHandler).handle(this);
    }
}
