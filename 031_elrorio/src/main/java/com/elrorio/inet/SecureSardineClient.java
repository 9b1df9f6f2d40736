package com.elrorio.inet;

import com.github.sardine.impl.SardineImpl;

import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public class SecureSardineClient extends SardineImpl {

    final WebDavFileSystem fileSystem;

    public SecureSardineClient(WebDavFileSystem fileSystem, String username, String password) {
        super(username, password);
        this.fileSystem = fileSystem;
    }

    @Override
    protected ConnectionSocketFactory createDefaultSecureSocketFactory() {
        return fileSystem.sslContext != null
                ? new SSLConnectionSocketFactory(fileSystem.sslContext, SSLConnectionSocketFactory.getDefaultHostnameVerifier())
                : super.createDefaultSecureSocketFactory();
    }
}
