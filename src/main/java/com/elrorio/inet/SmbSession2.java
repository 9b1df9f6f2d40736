package com.elrorio.inet;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.Share;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

class SmbSession2 implements AutoCloseable {

    public final Connection connection;
    public final Session session;

    public static SmbSession2 connect(SMBClient client, ConnectionDescriptor connectionDescriptor, AuthenticationContext authenticationContext)
            throws Exception {
        TransportAddress remoteAddress = connectionDescriptor.getRemoteAddress();
        Connection connection = client.connect(remoteAddress.getHost(), remoteAddress.getPort());
        try {
            Session session = connection.authenticate(authenticationContext);
            return new SmbSession2(connection, session);
        } catch (Exception ex) {
            connection.close();
            throw ex;
        }
    }

    public SmbSession2(Connection connection, Session session) {
        this.connection = connection;
        this.session = session;
    }

    public DiskShare connectShare(String path) throws Exception {
        String shareName = toShareName(path);
        Share share = session.connectShare(shareName);
        return (DiskShare) share;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(session);
        StreamUtils.closeQuietly(connection);
    }

    private String toShareName(String path) {
        if ("/".equals(path)) {
            return "";
        } else {
            int index = path.indexOf('/', 0x01);
            return path.substring(0x01, index != -1 ? index : path.length());
        }
    }
}
