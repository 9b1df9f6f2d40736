/*
 * Directory event that carries an explicit FileEventType next to the entry; format passes the
 * monitor, the entry and that type to formatTypedEvent.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.FileEventType;

class TypedFileEvent extends DirectoryEvent {

    /**
     * Set at construction and passed to the formatter unchanged.
     */
    private final FileEventType eventType;

    TypedFileEvent(DirectoryMonitor monitor, DirectoryState.Entry entry, FileEventType eventType) {
        super(monitor, entry);
        this.eventType = eventType;
    }
    
    @Override
    public String format(DirectoryEventFormatter formatter) {
        return formatter.formatTypedEvent(monitor, entry, eventType);
    }

}
