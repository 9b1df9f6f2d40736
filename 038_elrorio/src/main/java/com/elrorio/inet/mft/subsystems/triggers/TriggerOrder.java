package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@ApiMarker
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

    public TriggerOrder add(String trigger) {
        Set set = ListUtils.toSet(this.triggers);
        set.add(trigger);
        this.triggers = (String[]) set.toArray(new String[set.size()]);
        return this;
    }

    public TriggerOrder remove(String trigger) {
        List list = ListUtils.toList((Object[]) this.triggers);
        list.remove(trigger);
        this.triggers = (String[]) list.toArray(new String[list.size()]);
        return this;
    }
}
