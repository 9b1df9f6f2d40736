package com.elrorio.inet.lb.subsystems;

import com.elrorio.util.gui.tools.UINotifier;

interface ConfigPanelListener extends UINotifier.Listener
{

    public abstract void addChangeListener(ListenerRegistry listenerregistry);

    public abstract void refresh();

    public abstract String getLabel();

    public abstract void setLabel(String s);

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean flag);

    public abstract void apply();
}
