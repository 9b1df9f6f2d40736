package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

public class ProxyInputStream extends InputStream {
    final FtpClient ftpClient;

    protected ProxyInputStream(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    public int read() throws IOException {
        return ftpClient.dataConnection.read();
    }

    public int read(byte[] b, int o, int l) throws IOException {
        return ftpClient.dataConnection.read(b, o, l);
    }

    public void close() throws IOException {
        ftpClient.closeData();
        ftpClient.receiveReply(true, true);
    }
}
