package com.elrorio.inet.lb.subsystems;

public interface ListenerRegistry
{

    public abstract void addListener(ConfigPanelListener configpanellistener);

    public abstract void removeListener(ConfigPanelListener configpanellistener);
}
