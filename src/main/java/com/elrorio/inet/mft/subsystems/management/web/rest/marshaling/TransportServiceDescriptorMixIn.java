package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.util.net.TransportAddress;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "protocol")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AftpServiceDescriptor.class, name = "AFTP")
        , @JsonSubTypes.Type(value = AS2ServiceDescriptor.class, name = "AS2")
        , @JsonSubTypes.Type(value = FtpServiceDescriptor.class, name = "FTP")
        , @JsonSubTypes.Type(value = HttpServiceDescriptor.class, name = "HTTP")
        , @JsonSubTypes.Type(value = OftpServiceDescriptor.class, name = "OFTP")
        , @JsonSubTypes.Type(value = TftpServiceDescriptor.class, name = "TFTP")
        , @JsonSubTypes.Type(value = SftpServiceDescriptor.class, name = "SFTP")
        , @JsonSubTypes.Type(value = WebDavServiceDescriptor.class, name = "WEBDAV")
})
public interface TransportServiceDescriptorMixIn {

	@JsonUnwrapped
	TransportAddress getAddress();

	@JsonProperty("plain")
	boolean getHttpAllowed();

	@JsonProperty("secure")
	boolean getHttpsAllowed();

	@JsonProperty("plain")
	boolean isHttpAccessEnabled();

	@JsonProperty("secure")
	boolean isHttpsAccessEnabled();
}
