package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.MicrosoftAzureFileStorageReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class HostPortExtractor implements
        AftpReverseProxyDescriptor.Handler,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler {

    public String host;
    public int port;

    private static final String errorPrefix = decode("");

    private HostPortExtractor() {
    }

    // Reverses the XOR obfuscation applied to the embedded string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (25 ^ mask));
        }
        return new String(chars).intern();
    }

    public static HostPortExtractor from(ResourceDescriptor descriptor) {
        return new HostPortExtractor().visit(descriptor);
    }

    public HostPortExtractor visit(ResourceDescriptor descriptor) {
        try {
            RemoteResourceDescriptor remoteResourceDescriptor = (RemoteResourceDescriptor) descriptor;
            remoteResourceDescriptor.accept(this);
            return this;
        } catch (Exception e) {
            throw new IllegalArgumentException(errorPrefix + descriptor);
        }
    }

    @Override
    public void handle(AftpReverseProxyDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle(As2ReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(FtpResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle(MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle(OftpReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(RestReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(SftpResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(TftpReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

    @Override
    public void handle(WebDavResourceDescriptor descriptor) {
        host = descriptor.getHost();
        port = descriptor.getPort();
    }

}
