package com.elrorio.inet.synchronizer.port.web;

import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class ClientOutputStream
extends OutputStream {
    private final OutputStream target;
    private final PrintWriter writer;
    private final String label;
    private final ClientConnection connection;
    final WebApiClient webApiClient;
    private static final String flushFormat = decode("");

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
        }
        return new String(chars).intern();
    }

    private ClientOutputStream(WebApiClient webApiClient, OutputStream outputStream, PrintWriter printWriter, String label, ClientConnection clientConnection) {
        this.webApiClient = webApiClient;
        Preconditions.requireNonNull(outputStream);
        this.target = outputStream;
        Preconditions.requireNonNull(printWriter);
        this.writer = printWriter;
        Preconditions.requireNonNull((Object) label);
        this.label = label;
        Preconditions.requireNonNull(clientConnection);
        this.connection = clientConnection;
    }

    @Override
    public void write(int value) throws IOException {
        this.target.write(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        this.target.write(buffer, offset, length);
    }

    @Override
    public void flush() throws IOException {
        this.target.flush();
        this.writer.append(String.format(flushFormat, this.label)).flush();
        this.webApiClient.assertRequestSucceeded(this.connection);
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }
}
