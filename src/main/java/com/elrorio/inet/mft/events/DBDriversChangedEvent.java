package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * This class specifies an event which gets fired when the set of DB drivers changes
 */
public class DBDriversChangedEvent implements Event<DBDriversChangedEvent.Handler> {

    private final String[] drivers;

    public DBDriversChangedEvent(String[] drivers) {
        Assert.notNull(drivers);
        this.drivers = drivers;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String[] getDrivers() {
        return drivers;
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(DBDriversChangedEvent event, EventContext context);
    }
}
