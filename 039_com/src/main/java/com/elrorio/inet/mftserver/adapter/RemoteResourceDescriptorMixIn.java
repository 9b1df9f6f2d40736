/*
 * Declares Jackson polymorphic typing for remote resource descriptors. Once registered with
 * addMixIn, these annotations make each listed descriptor class serialize with a "type" property
 * holding its registered name. On reading, that property is looked up in the same list to choose
 * the concrete class to build.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.IbmCloudReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.SourceMarker;

/**
 * Name-based ids keep Java class names out of the JSON. The "type" property is written alongside
 * the descriptor's own fields, so a descriptor property also called "type" would clash with it. An
 * object whose type value matches none of the names below fails to deserialize.
 */
@SourceMarker
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
    // Each name equals the class's simple name, e.g. an SftpResourceDescriptor instance is written
    // as {"type":"SftpResourceDescriptor",...}. These strings are the stored format, so renaming
    // an entry leaves JSON with the old name unresolvable. A descriptor class must be listed here
    // to be read polymorphically at all.
    @JsonSubTypes.Type(value = AftpReverseProxyDescriptor.class, name = "AftpReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = AmazonS3ReverseProxyDescriptor.class, name = "AmazonS3ReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = As2ReverseProxyDescriptor.class, name = "As2ReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = BoxReverseProxyDescriptor.class, name = "BoxReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = DropboxReverseProxyDescriptor.class, name = "DropboxReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = FtpResourceDescriptor.class, name = "FtpResourceDescriptor"),
    @JsonSubTypes.Type(value = GoogleCloudStorageReverseProxyDescriptor.class, name = "GoogleCloudStorageReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = IbmCloudReverseProxyDescriptor.class, name = "IbmCloudReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = MicrosoftAzureFileStorageReverseProxyDescriptor.class, name = "MicrosoftAzureFileStorageReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = OftpReverseProxyDescriptor.class, name = "OftpReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = RestReverseProxyDescriptor.class, name = "RestReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = SftpResourceDescriptor.class, name = "SftpResourceDescriptor"),
    @JsonSubTypes.Type(value = SmbReverseProxyDescriptor.class, name = "SmbReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = TftpReverseProxyDescriptor.class, name = "TftpReverseProxyDescriptor"),
    @JsonSubTypes.Type(value = WebDavResourceDescriptor.class, name = "WebDavResourceDescriptor")
})
public interface RemoteResourceDescriptorMixIn {
}
