/*
 * Holds the workflow triggers for a domain and acts as importer and exporter for the event
 * service. Unlike the shallow copies elsewhere, its copy constructor builds a new Trigger for each
 * entry in the source.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.workflow.EventService;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Assert;

public class EventServiceDescriptor implements ServiceDescriptor, EventService.Importer, EventService.Exporter {
    private Trigger[] triggers;

    public EventServiceDescriptor(Trigger[] triggers) {
        setTriggers(triggers);
    }

    public EventServiceDescriptor() {
    }

    public EventServiceDescriptor(EventServiceDescriptor descriptor) {
        // The length comes from the null-safe getter. When the source triggers are unset the
        // length is 0, the loop never reads the null field, and an empty array results.
        triggers = new Trigger[descriptor.getTriggers().length];
        for (int i = 0; i < triggers.length; i++) {
            // Copying each Trigger means a change to a trigger in the copy leaves the source
            // descriptor unchanged.
            triggers[i] = new Trigger(descriptor.triggers[i]);
        }
    }

    public Trigger[] getTriggers() {
        // Returns a new empty array, which is not stored, when triggers are unset.
        return triggers != null ? triggers : new Trigger[0];
    }

    public void setTriggers(Trigger[] triggers) {
        Assert.notNull(triggers);
        this.triggers = triggers;
    }

    public String toString() {
        return "Triggers";
    }
}
