package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;

@JsonTypeInfo(
		use=JsonTypeInfo.Id.NAME,
		include=JsonTypeInfo.As.PROPERTY,
		property="target")
@JsonSubTypes({
		@JsonSubTypes.Type(value= DirectoryRedirection.class, name="storage"),
		@JsonSubTypes.Type(value= ManagementRedirection.class, name="account")
})
public interface LoginRedirectionMixIn {
	@JsonIgnore
	String getDirectory();
}
