package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.SourceMarker;

@SourceMarker
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = RemoteDirectory.FixedPathDirectory.class, name = "FixedPathDirectory"),
        @JsonSubTypes.Type(value = RemoteDirectory.NameDirectory.class, name = "NameDirectory"),
        @JsonSubTypes.Type(value = RemoteDirectory.NullDirectory.class, name = "NullDirectory")
        })
public interface RemoteDirectoryMixIn {
}
