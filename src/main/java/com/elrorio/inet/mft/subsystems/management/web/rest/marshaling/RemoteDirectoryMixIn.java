package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.RemoteDirectory;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = RemoteDirectory.NullDirectory.class)
@JsonSubTypes({
        @JsonSubTypes.Type(value = RemoteDirectory.NameDirectory.class, name = "LOCAL"),
        @JsonSubTypes.Type(value = RemoteDirectory.NullDirectory.class, name = "REMOTE"),
        @JsonSubTypes.Type(value = RemoteDirectory.FixedPathDirectory.class, name = "REMOTE_PATH")
})
public interface RemoteDirectoryMixIn {
}
