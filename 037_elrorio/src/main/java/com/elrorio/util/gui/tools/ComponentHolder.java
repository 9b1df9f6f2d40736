package com.elrorio.util.gui.tools;

import com.elrorio.util.Diagnostics;
import com.elrorio.util.EventException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Visitor;

import java.awt.Component;

/**
 * Holds a single <code>Component</code>, set via the
 * {@link #setComponent(Component) setComponent} method.
 */
public class ComponentHolder extends Diagnostics {

    private Component component;

    /**
     * Creates a new instance of <code>ComponentHolder</code>.
     *
     * @param server the <code>ServerContext</code>.
     */
    public ComponentHolder(ServerContext server) {
        super(server);
    }

    /**
     * Returns the component to display.
     *
     * @return the component to display.
     */
    public Component getComponent() {
        return component;
    }

    /**
     * Sets the component to display and marks this instance as handled.
     *
     * @param component the component to display.
     */
    public void setComponent(Component component) {
        this.component = component;
        setHandled();
    }

    /**
     * Validates and dispatches this instance.
     *
     * @return <code>this</code> instance.
     * @throws EventException if validation or dispatching fails.
     */
    public ComponentHolder initialize() throws EventException {
        validate();
        dispatch();
        return this;
    }

    @Override
    protected void accept(Visitor visitor) {
        ((ComponentVisitor) visitor).visit(this);
    }
}
