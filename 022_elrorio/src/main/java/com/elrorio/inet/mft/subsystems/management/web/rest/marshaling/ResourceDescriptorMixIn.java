package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.SmbReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "protocol"
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = AftpReverseProxyDescriptor.class, name = "AFTP"),
        @JsonSubTypes.Type(value = SftpResourceDescriptor.class, name = "SFTP"),
        @JsonSubTypes.Type(value = FtpResourceDescriptor.class, name = "FTP"),
        @JsonSubTypes.Type(value = SmbReverseProxyDescriptor.class, name = "SMB"),
        @JsonSubTypes.Type(value = OftpReverseProxyDescriptor.class, name = "OFTP"),
        @JsonSubTypes.Type(value = TftpReverseProxyDescriptor.class, name = "TFTP"),
        @JsonSubTypes.Type(value = As2ReverseProxyDescriptor.class, name = "AS2"),
        @JsonSubTypes.Type(value = WebDavResourceDescriptor.class, name = "WebDAV"),
        @JsonSubTypes.Type(value = RestReverseProxyDescriptor.class, name = "REST"),
        @JsonSubTypes.Type(value = AmazonS3ReverseProxyDescriptor.class, name = "AmazonS3")
}
)


public interface ResourceDescriptorMixIn {

    @JsonProperty("timeout")
    Long getTimeoutMillis();

    @JsonSerialize(using = CipherSuiteSelectionCodec.Serializer.class)
    int getCipherSuite();

    @JsonDeserialize(using = CipherSuiteSelectionCodec.Deserializer.class)
    void setCipherSuite(int suite);

}
