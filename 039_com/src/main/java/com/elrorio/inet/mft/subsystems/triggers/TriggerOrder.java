package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@SourceMarker
public class TriggerOrder implements Serializable, IntVersioned {

    private Class eventClass;
    private String[] triggers;
    private int version;

    public TriggerOrder(Class eventClass, String... triggers) {
        Parameters.assertNotNull(eventClass);
        this.eventClass = eventClass;
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
    }

    public TriggerOrder() {
    }

    public TriggerOrder(TriggerOrder order) {
        this(order.eventClass, order.triggers);
    }

    public Class getEventClass() {
        return eventClass;
    }

    public void setEventClass(Class eventClass) {
        Parameters.assertNotNull(eventClass);
        this.eventClass = eventClass;
    }

    public String[] getTriggers() {
        return triggers;
    }

    public void setTriggers(String[] triggers) {
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public TriggerOrder add(String trigger) {
        Set<String> triggerSet = CollectionUtil.linkedHashSetOf(triggers);
        triggerSet.add(trigger);
        this.triggers = triggerSet.toArray(new String[triggerSet.size()]);
        return this;
    }

    public TriggerOrder remove(String trigger) {
        List<String> triggers = CollectionUtil.listOf(this.triggers);
        triggers.remove(trigger);
        this.triggers = triggers.toArray(new String[triggers.size()]);
        return this;
    }
}
