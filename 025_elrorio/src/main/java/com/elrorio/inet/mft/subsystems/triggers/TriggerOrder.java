package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.CollectionUtils;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@ApplicationMarker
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

    public TriggerOrder(TriggerOrder order) {
        this(order.eventClass, order.triggers);
    }
    
    public TriggerOrder() {}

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

    public TriggerOrder add(String name) {
        Set triggers = CollectionUtils.toSet(this.triggers);
        triggers.add(name);
        this.triggers = (String[]) triggers.toArray(new String[triggers.size()]);
        return this;
    }

    public TriggerOrder remove(String name) {
        List triggers = CollectionUtils.toList(this.triggers);
        triggers.remove(name);
        this.triggers = (String[]) triggers.toArray(new String[triggers.size()]);
        return this;
    }
}
