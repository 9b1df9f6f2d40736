package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.events.DirectoryMonitorIdleEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFailureEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.util.ClassMarker;

@ClassMarker
@JsonTypeInfo(
   use = JsonTypeInfo.Id.NAME,
   include = JsonTypeInfo.As.PROPERTY,
   property = "type"
)
@JsonSubTypes({@JsonSubTypes.Type(
   value = DirectoryMonitorFileEvent.class,
   name = "DirectoryMonitorFileEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorFileAddedEvent.class,
   name = "DirectoryMonitorFileAddedEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorFileAgedEvent.class,
   name = "DirectoryMonitorFileAgedEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorFileChangedEvent.class,
   name = "DirectoryMonitorFileChangedEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorFileDeletedEvent.class,
   name = "DirectoryMonitorFileDeletedEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorIdleEvent.class,
   name = "DirectoryMonitorIdleEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorQuotaExceededEvent.class,
   name = "DirectoryMonitorQuotaExceededEvent"
), @JsonSubTypes.Type(
   value = DirectoryMonitorFailureEvent.class,
   name = "DirectoryMonitorFailureEvent"
)})
public interface DomainEventMixIn {
}
