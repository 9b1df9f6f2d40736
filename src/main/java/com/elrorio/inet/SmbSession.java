package com.elrorio.inet;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.connection.Connection;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.DiskShare;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;

class SmbSession implements AutoCloseable {

    public final Connection connection;
    public final Session session;

    public static SmbSession open(SMBClient client, ConnectionDescriptor server, AuthenticationContext authentication) throws Exception {
        TransportAddress remote = server.getRemoteAddress();
        Connection connection = client.connect(remote.getHost(), remote.getPort());
        try {
            Session session = connection.authenticate(authentication);
            return new SmbSession(connection, session);
        } catch (Exception e) {
            connection.close();
            throw e;
        }
    }

    public SmbSession(Connection connection, Session session) {
        this.connection = connection;
        this.session = session;
    }

    public DiskShare openShare(String path) throws Exception {
        String shareName = shareNameOf(path);
        return (DiskShare) session.connectShare(shareName);
    }

    private String shareNameOf(String path) {
        if ("/".equals(path)) {
            return "";
        }
        int idx = path.indexOf('/', 1);
        return path.substring(1, idx != -1 ? idx : path.length());
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(session);
        IoUtils.closeQuietly(connection);
    }

}
