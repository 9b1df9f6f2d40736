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

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AftpReverseProxyDescriptor.class, name = "AftpReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = AgentStorageConfiguration.class, name = "AgentStorageConfiguration"),
        @JsonSubTypes.Type(value = AmazonS3ReverseProxyDescriptor.class, name = "AmazonS3ReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = As2ReverseProxyDescriptor.class, name = "As2ReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = BoxReverseProxyDescriptor.class, name = "BoxReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = DropboxReverseProxyDescriptor.class, name = "DropboxReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = FtpResourceDescriptor.class, name = "FtpResourceDescriptor"),
        @JsonSubTypes.Type(value = GoogleCloudStorageReverseProxyDescriptor.class, name = "GoogleCloudStorageReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = GoogleDriveReverseProxyDescriptor.class, name = "GoogleDriveReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = IbmCloudReverseProxyDescriptor.class, name = "IbmCloudReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = MicrosoftAzureFileStorageReverseProxyDescriptor.class, name = "MicrosoftAzureFileStorageReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = MicrosoftAzureBlobStorageReverseProxyDescriptor.class, name = "MicrosoftAzureBlobStorageReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = MicrosoftAzureDataLakeReverseProxyDescriptor.class, name = "MicrosoftAzureDataLakeReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = MicrosoftAzureDataLake2ReverseProxyDescriptor.class, name = "MicrosoftAzureDataLake2ReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = MicrosoftOneDriveReverseProxyDescriptor.class, name = "MicrosoftOneDriveReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = OftpReverseProxyDescriptor.class, name = "OftpReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = RestReverseProxyDescriptor.class, name = "RestReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = S3CompatibleReverseProxyDescriptor.class, name = "S3CompatibleReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = SftpResourceDescriptor.class, name = "SftpResourceDescriptor"),
        @JsonSubTypes.Type(value = SmbReverseProxyDescriptor.class, name = "SmbReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = TftpReverseProxyDescriptor.class, name = "TftpReverseProxyDescriptor"),
        @JsonSubTypes.Type(value = WebDavResourceDescriptor.class, name = "WebDavResourceDescriptor")
})
@ApplicationMarker
public interface RemoteResourceDescriptorMixIn {
}
