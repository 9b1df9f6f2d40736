package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.BoxReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.DropboxReverseProxyDescriptor;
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

class ResourceEndpointExtractor implements
        AftpReverseProxyDescriptor.Handler,
        AmazonS3ReverseProxyDescriptor.Handler,
        As2ReverseProxyDescriptor.Handler,
        BoxReverseProxyDescriptor.Handler,
        DropboxReverseProxyDescriptor.Handler,
        FtpResourceDescriptor.Handler,
        GoogleCloudStorageReverseProxyDescriptor.Handler,
        MicrosoftAzureFileStorageReverseProxyDescriptor.Handler,
        OftpReverseProxyDescriptor.Handler,
        RestReverseProxyDescriptor.Handler,
        SftpResourceDescriptor.Handler,
        TftpReverseProxyDescriptor.Handler,
        WebDavResourceDescriptor.Handler
{

    public String host;
    public int port;
    private static final String errorPrefix;

    private ResourceEndpointExtractor () {
        super ();
    }

    public static ResourceEndpointExtractor of (ResourceDescriptor resourceDescriptor) {
        return new ResourceEndpointExtractor ().extractFrom (resourceDescriptor);
    }

    public ResourceEndpointExtractor extractFrom (ResourceDescriptor resourceDescriptor) {
        try {
            ((RemoteResourceDescriptor) resourceDescriptor).accept (this);
        } catch (Exception e) {
            throw new IllegalArgumentException (errorPrefix + resourceDescriptor);
        }
        return this;
    }

    @Override
    public void handle (AftpReverseProxyDescriptor descriptor) {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (AmazonS3ReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle (As2ReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (BoxReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle (DropboxReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle (FtpResourceDescriptor descriptor) {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (GoogleCloudStorageReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle (MicrosoftAzureFileStorageReverseProxyDescriptor descriptor) throws Exception {
        host = "";
        port = 0;
    }

    @Override
    public void handle (OftpReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (RestReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (SftpResourceDescriptor descriptor) {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (TftpReverseProxyDescriptor descriptor) throws Exception {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    @Override
    public void handle (WebDavResourceDescriptor descriptor) {
        host = descriptor.getHost ();
        port = descriptor.getPort ();
    }

    // The text is kept XOR-encoded
    static {
        final char [] chars = "".toCharArray ();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars [index] = (char) (chars [index] ^ (46 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String (chars).intern ();
    }

}
