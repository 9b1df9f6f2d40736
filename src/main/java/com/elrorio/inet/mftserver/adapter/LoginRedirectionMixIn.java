package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.SourceMarker;

@SourceMarker
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = CustomRedirection.class, name = "CustomRedirection"),
        @JsonSubTypes.Type(value = DirectoryRedirection.class, name = "DirectoryRedirection"),
        @JsonSubTypes.Type(value = ManagementRedirection.class, name = "ManagementRedirection"),
        @JsonSubTypes.Type(value = ResetPasswordRedirection.class, name = "ResetPasswordRedirection")
})
public interface LoginRedirectionMixIn {
}
