package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.As2ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.OftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.resources.ResourceDescriptor;

class ResourceEndpoint implements AftpReverseProxyDescriptor.Handler, AmazonS3ReverseProxyDescriptor.Handler, As2ReverseProxyDescriptor.Handler, FtpResourceDescriptor.Handler, OftpReverseProxyDescriptor.Handler, RestReverseProxyDescriptor.Handler, SftpResourceDescriptor.Handler, TftpReverseProxyDescriptor.Handler, WebDavResourceDescriptor.Handler {

    public String host;
    public int port;

    private ResourceEndpoint() {
    }

    public ResourceEndpoint fromDescriptor(ResourceDescriptor descriptor) {
        try {
            RemoteResourceDescriptor rrd = (RemoteResourceDescriptor) descriptor;
            rrd.accept(this);
            return this;
        } catch (Exception e) {
            String message = strings + descriptor;
            throw new IllegalArgumentException(message);
        }
    }

    @Override 
    public void handle(AftpReverseProxyDescriptor rpd) {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(AmazonS3ReverseProxyDescriptor rpd) throws Exception {
        host = "";
        port = 0;
    }

    @Override 
    public void handle(As2ReverseProxyDescriptor rpd) throws Exception {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(FtpResourceDescriptor rpd) {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(OftpReverseProxyDescriptor rpd) throws Exception {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(RestReverseProxyDescriptor rpd) throws Exception {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(SftpResourceDescriptor rpd) {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(TftpReverseProxyDescriptor rpd) throws Exception {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    @Override 
    public void handle(WebDavResourceDescriptor rpd) {
        host = rpd.getHost();
        port = rpd.getPort();
    }

    private static final String strings;
    static {
        strings = decode("");
    }

    // Removes the XOR mask from a string literal.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 85;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    ResourceEndpoint(SubsystemMarker mkr) {
        this();
    }
}
