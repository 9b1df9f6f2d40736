/*
 * Tells Jackson how to write and read a polymorphic family of resource descriptor types as JSON,
 * using a logical type name that is stored in each object. The interface has no members, and only
 * its annotations matter. They take effect only where Jackson is pointed at this interface, for
 * example by registering it as a mix-in for the descriptor base type. On output, each object gets
 * a "type" property holding its registered name. On input, that property picks the concrete class
 * to build.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.GoogleDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.IbmCloudReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureBlobStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLake2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureDataLakeReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftOneDriveReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.S3CompatibleReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;
import com.elrorio.util.ApplicationMarker;

/**
 * Id.NAME with As.PROPERTY puts the type id inside the object as an ordinary property named
 * "type", next to the class's own fields. For example, {"type":"FtpResourceDescriptor", ...} is
 * read into an FtpResourceDescriptor, and the remaining properties are bound to that class. By
 * default, Jackson rejects input whose "type" is missing or does not match any listed name, unless
 * a default implementation is configured elsewhere.
 */
@JsonTypeInfo(use=Id.NAME, include=As.PROPERTY, property="type")
@JsonSubTypes({
        // Each name is given as an explicit string, so renaming a Java class leaves its JSON id
        // unchanged. Changing a string, however, breaks JSON already written with the old id. A
        // class that is left out of this list cannot be read back, because the resolver does not
        // know its name. The order of entries has no effect on lookup.
        @Type(value=AftpReverseProxyDescriptor.class, name="AftpReverseProxyDescriptor"),
        @Type(value=AgentStorageConfiguration.class, name="AgentStorageConfiguration"),
        @Type(value=AmazonS3ReverseProxyDescriptor.class, name="AmazonS3ReverseProxyDescriptor"),
        @Type(value=As2ReverseProxyDescriptor.class, name="As2ReverseProxyDescriptor"),
        @Type(value=BoxReverseProxyDescriptor.class, name="BoxReverseProxyDescriptor"),
        @Type(value=DropboxReverseProxyDescriptor.class, name="DropboxReverseProxyDescriptor"),
        @Type(value=FtpResourceDescriptor.class, name="FtpResourceDescriptor"),
        @Type(value=GoogleCloudStorageReverseProxyDescriptor.class, name="GoogleCloudStorageReverseProxyDescriptor"),
        @Type(value=GoogleDriveReverseProxyDescriptor.class, name="GoogleDriveReverseProxyDescriptor"),
        @Type(value=IbmCloudReverseProxyDescriptor.class, name="IbmCloudReverseProxyDescriptor"),
        @Type(value=MicrosoftAzureBlobStorageReverseProxyDescriptor.class, name="MicrosoftAzureBlobStorageReverseProxyDescriptor"),
        @Type(value=MicrosoftAzureDataLake2ReverseProxyDescriptor.class, name="MicrosoftAzureDataLake2ReverseProxyDescriptor"),
        @Type(value=MicrosoftAzureDataLakeReverseProxyDescriptor.class, name="MicrosoftAzureDataLakeReverseProxyDescriptor"),
        @Type(value=MicrosoftAzureFileStorageReverseProxyDescriptor.class, name="MicrosoftAzureFileStorageReverseProxyDescriptor"),
        @Type(value=MicrosoftOneDriveReverseProxyDescriptor.class, name="MicrosoftOneDriveReverseProxyDescriptor"),
        @Type(value=OftpReverseProxyDescriptor.class, name="OftpReverseProxyDescriptor"),
        @Type(value=RestReverseProxyDescriptor.class, name="RestReverseProxyDescriptor"),
        @Type(value=S3CompatibleReverseProxyDescriptor.class, name="S3CompatibleReverseProxyDescriptor"),
        @Type(value=S3CompatibleReverseProxyDescriptor.class, name="S3CompatibleReverseProxyDescriptor"),
        @Type(value=SftpResourceDescriptor.class, name="SftpResourceDescriptor"),
        @Type(value=SmbReverseProxyDescriptor.class, name="SmbReverseProxyDescriptor"),
        @Type(value=TftpReverseProxyDescriptor.class, name="TftpReverseProxyDescriptor"),
        @Type(value=WebDavResourceDescriptor.class, name="WebDavResourceDescriptor")
})
@ApplicationMarker
public interface ResourceDescriptorMixIn {
}
