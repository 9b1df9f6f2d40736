package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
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
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.S3CompatibleReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mftserver.operation.reverseproxy.AgentStorageConfiguration;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "protocol")
@JsonSubTypes({
        @JsonSubTypes.Type(value = AftpReverseProxyDescriptor.class, name = "AFTP"),
        @JsonSubTypes.Type(value = AgentStorageConfiguration.class, name = "Agent"),
        @JsonSubTypes.Type(value = AmazonS3ReverseProxyDescriptor.class, name = "AmazonS3"),
        @JsonSubTypes.Type(value = As2ReverseProxyDescriptor.class, name = "AS2"),
        @JsonSubTypes.Type(value = BoxReverseProxyDescriptor.class, name = "Box"),
        @JsonSubTypes.Type(value = DropboxReverseProxyDescriptor.class, name = "Dropbox"),
        @JsonSubTypes.Type(value = FtpResourceDescriptor.class, name = "FTP"),
        @JsonSubTypes.Type(value = GoogleCloudStorageReverseProxyDescriptor.class, name = "Google Cloud Storage"),
        @JsonSubTypes.Type(value = GoogleDriveReverseProxyDescriptor.class, name = "Google Drive"),
        @JsonSubTypes.Type(value = MicrosoftAzureDataLakeReverseProxyDescriptor.class, name = "Microsoft Azure Data Lake"),
        @JsonSubTypes.Type(value = MicrosoftAzureDataLake2ReverseProxyDescriptor.class, name = "Microsoft Azure Data Lake Gen2"),
        @JsonSubTypes.Type(value = MicrosoftAzureFileStorageReverseProxyDescriptor.class, name = "Microsoft Azure File Storage"),
        @JsonSubTypes.Type(value = MicrosoftAzureBlobStorageReverseProxyDescriptor.class, name = "Microsoft Azure Blob Storage"),
        @JsonSubTypes.Type(value = MicrosoftOneDriveReverseProxyDescriptor.class, name = "Microsoft OneDrive"),
        @JsonSubTypes.Type(value = IbmCloudReverseProxyDescriptor.class, name = "IbmCloud"),
        @JsonSubTypes.Type(value = RestReverseProxyDescriptor.class, name = "REST"),
        @JsonSubTypes.Type(value = S3CompatibleReverseProxyDescriptor.class, name = "S3 Compatible"),
        @JsonSubTypes.Type(value = SftpResourceDescriptor.class, name = "SFTP"),
        @JsonSubTypes.Type(value = SmbReverseProxyDescriptor.class, name = "SMB"),
        @JsonSubTypes.Type(value = WebDavResourceDescriptor.class, name = "WebDAV"),
        @JsonSubTypes.Type(value = TftpReverseProxyDescriptor.class, name = "TFTP")
})
public interface ResourceDescriptorMixIn {

    @JsonProperty("timeout")
    Long getTimeoutMillis();

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    String getPassword();

    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    String getCredentialsData();

    @JsonSerialize(using = CipherSuiteSelectionCodec.Serializer.class)
    int getCipherSuite();

    @JsonDeserialize(using = CipherSuiteSelectionCodec.Deserializer.class)
    void setCipherSuite(int cipherSuite);
}
