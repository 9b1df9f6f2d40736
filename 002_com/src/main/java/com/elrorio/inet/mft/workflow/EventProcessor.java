package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.task.AbstractTask;

import java.util.ArrayList;
import java.util.List;

/**
 * EventProcessor passes accepted events to its triggers,
 * processing them on a separate thread.
 * You can add and remove triggers to the processor.
 */
public abstract class EventProcessor implements Destroyable {
    protected final Domain domain;
    protected final List triggers;

    protected EventProcessor(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
        this.triggers = new ArrayList();
    }

    public Domain getDomain() {
        return domain;
    }

    public synchronized Trigger[] getTriggers() {
        return (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
    }

    public synchronized void addTrigger(Trigger trigger) {
        // An added trigger takes this processor's domain.
        trigger.setDomain(domain);
        triggers.add(trigger);
    }

    public synchronized void removeTrigger(Trigger trigger) {
        triggers.remove(trigger);
    }

    protected synchronized void processEvent(AbstractEvent event) {
        // The snapshot is taken under the lock, so adding or removing triggers later does not
        // affect events already dispatched. Each event gets its own thread, with no ordering
        // between events.
        Trigger[] triggersToFire = (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
        new Thread(new ProcessTask(triggersToFire, event)).start();
    }

    protected static final class ProcessTask extends AbstractTask {
        private final Trigger[] triggers;
        private final AbstractEvent event;

        public ProcessTask(Trigger[] triggers, AbstractEvent event) {
            this.triggers = triggers;
            this.event = event;
        }

        /**
         * Triggers run one after another. An exception from one skips the rest for that event.
         */
        protected void execute() throws Exception {
            for (int i = 0; i < triggers.length; i++) {
                Trigger trigger = triggers[i];
                trigger.process(event);
            }
        }
    }
}
