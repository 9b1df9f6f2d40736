package com.elrorio.inet.mftserver.port;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

class ApiResponseOutputStream extends OutputStream {

    private final OutputStream out;
    private final PrintWriter writer;
    private final String label;
    private final HttpConnection apiCall;
    final WebManagementApiClient client;

    private static final String flushFormat;

    private ApiResponseOutputStream(WebManagementApiClient webManagementApiClient, OutputStream out, PrintWriter writer, String label, HttpConnection apiCall) {
        client = webManagementApiClient;
        Parameters.assertNotNull(out);
        this.out = out;
        Parameters.assertNotNull(writer);
        this.writer = writer;
        Parameters.assertNotNull(label);
        this.label = label;
        Parameters.assertNotNull(apiCall);
        this.apiCall = apiCall;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
        writer.append(String.format(flushFormat, label)).flush();
        client.assertRequestSucceeded(apiCall);
    }

    @Override
    public void close() throws IOException {
        apiCall.close();
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // every character is xored with a position dependent mask; the first one is decoded before the length check
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (52 ^ mask));
            index++;
        } while (index < chars.length);
        flushFormat = new String(chars).intern();
    }
}
