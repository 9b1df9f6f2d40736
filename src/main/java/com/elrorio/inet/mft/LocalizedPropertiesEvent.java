package com.elrorio.inet.mft;

import com.elrorio.util.AbstractEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.TaggedProperties;

import java.util.Locale;

public class LocalizedPropertiesEvent extends AbstractEvent {
    public final String label;
    public final Locale locale;
    private TaggedProperties properties;

    public LocalizedPropertiesEvent(EventContext context, String label, Locale locale) {
        super(context);
        Assert.isValidString(label);
        this.label = label;
        Assert.notNull(locale);
        this.locale = locale;
    }

    public String getLabel() {
        return label;
    }

    public Locale getLocale() {
        return locale;
    }

    public TaggedProperties getProperties() {
        return properties;
    }

    public void setProperties(TaggedProperties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        markFired();
    }

    public LocalizedPropertiesEvent commit() {
        dispatch();
        return this;
    }

    @Override
    protected void accept(EventHandler2 visitor) {
        ((LocalizedPropertiesVisitor)visitor).visit(this);
    }
}
