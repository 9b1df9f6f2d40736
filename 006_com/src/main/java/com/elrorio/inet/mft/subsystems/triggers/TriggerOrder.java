package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@ApplicationMarker
public class TriggerOrder implements Serializable, IntVersioned {

    private String eventClass;
    private String[] triggers;
    private int version;

    public TriggerOrder(String eventClass, String... triggers) {
        Parameters.assertNotNull(eventClass);
        this.eventClass = eventClass;
        Parameters.assertNotNull(triggers);
        this.triggers = triggers;
    }

    public TriggerOrder(TriggerOrder triggerOrder) {
        this(triggerOrder.eventClass, triggerOrder.triggers);
    }

    public TriggerOrder() {
    }

    public String getEventClass() {
        return eventClass;
    }

    public void setEventClass(String eventClass) {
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

    public TriggerOrder add(String triggerId) {
        Set<String> currentTriggers = CollectionUtil.linkedHashSetOf(triggers);
        currentTriggers.add(triggerId);
        triggers = currentTriggers.toArray(new String[currentTriggers.size()]);
        return this;
    }

    public TriggerOrder remove(String triggerId) {
        List<String> currentTriggers = CollectionUtil.linkedListOf(triggers);
        currentTriggers.remove(triggerId);
        triggers = currentTriggers.toArray(new String[currentTriggers.size()]);
        return this;
    }
}
