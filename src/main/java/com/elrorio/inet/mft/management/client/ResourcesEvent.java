package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.audit.reporting.Metrics;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.gui.tools.ThemeInfo;

import java.util.Locale;

/**
 * Collects the resources available to the client.
 */
public class ResourcesEvent
        extends AbstractEvent {

    private Metrics[] metrics;
    private ThemeInfo[] themes;
    private Locale[] locales;
    private Locale[] supportedLocales;
    private Class[] componentClasses;
    private Class[] actionClasses;

    public ResourcesEvent(EventContext eventContext) {

        super(eventContext);
    }

    public Metrics[] getMetrics() {

        return metrics;
    }

    public ThemeInfo[] getThemes() {

        return themes;
    }

    public Locale[] getLocales() {

        return locales;
    }

    public Locale[] getSupportedLocales() {

        return supportedLocales;
    }

    public Class[] getComponentClasses() {
        return componentClasses;
    }

    public Class[] getActionClasses() {
        return actionClasses;
    }

    public void update(Metrics[] metrics, ThemeInfo[] themes, Locale[] locales,
            Locale[] supportedLocales, Class[] components, Class[] actions) {

        Assert.notNull(metrics);
        this.metrics = metrics;
        Assert.notNull(themes);
        this.themes = themes;
        Assert.notNull(locales);
        this.locales = locales;
        Assert.notNull(supportedLocales);
        this.supportedLocales = supportedLocales;
        Assert.notNull(components);
        this.componentClasses = components;
        Assert.notNull(actions);
        this.actionClasses = actions;
        setHandled();
    }

    public ResourcesEvent dispatch() {

        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {

        ((ResourcesEventHandler) handler).handle(this);
    }
}
