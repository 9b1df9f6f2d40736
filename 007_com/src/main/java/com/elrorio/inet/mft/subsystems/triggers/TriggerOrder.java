package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ClassMarker;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@ClassMarker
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

    public TriggerOrder(TriggerOrder order) {
        this(order.eventClass, order.triggers);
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
        Set<String> triggerIdSet = CollectionUtil.linkedHashSetOf(triggers);
        triggerIdSet.add(triggerId);
        triggers = triggerIdSet.toArray(new String[triggerIdSet.size()]);
        return this;
    }
    
    public TriggerOrder remove(String triggerId) {
        List<String> triggerIdList = CollectionUtil.listOf(triggers);
        triggerIdList.remove(triggerId);
        triggers = triggerIdList.toArray(new String[triggerIdList.size()]);
        return this;
    }
}
