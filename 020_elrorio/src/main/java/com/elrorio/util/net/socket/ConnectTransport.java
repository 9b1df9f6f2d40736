package com.elrorio.util.net.socket;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.lifecycle.LifecycleComponent;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.TransportRoute;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.ConnectionException;
import com.elrorio.util.net.connection.ConnectionListener;
import com.elrorio.util.net.connection.ConnectionSource;

import java.util.concurrent.ExecutorService;

public class ConnectTransport extends LifecycleComponent<ConnectionListener<Connection>> implements ConnectionSource<Connection> {

    private final ConnectionFactory connector;
    private final ExecutorService executor;

    public static ConnectTransport create(TransportRoute route, ExecutorService executor) {
        return new ConnectTransport(new ConnectionFactory(route), executor);
    }

    public ConnectTransport(ConnectionFactory connector, ExecutorService executor) {
        FtpEventListener.notNull(connector);
        this.connector = connector;
        FtpEventListener.notNull(executor);
        this.executor = executor;
    }

    @Override
    public TransportAddress getAddress() {
        return null;
    }

    @Override
    public String toString() {
        return new StringBuilder(labels[1]).append(this.connector).append(labels[0]).append(this.executor).append('}').toString();
    }

    @Override
    protected void actualStart() throws Exception {
        this.executor.submit(this::connectTask);
    }

    protected void connectTask() {
        try {
            Connection connection = this.connector.connect();
            config.onConnection(this, connection);
        } catch (Exception e) {
            config.onError(this, new ConnectionException(e));
        }

    }
    
    private static final String[] labels;

    // decodes the labels used by toString
    static {
        String[] _temp = new String[2];
        int i = 0;
        String inputString = "";
        int len = inputString.length();
        int totalBytesRead = -1;
        int nextByte = 18;
        int pos0 = 89;

        while (true) {
            totalBytesRead = totalBytesRead + 1;
            String subString = inputString.substring(totalBytesRead, totalBytesRead + nextByte);
            char[] arr = subString.toCharArray();
            int ain = pos0;
            int length = arr.length;

            for (int pos = 0; length > pos; ++pos) {
                char ch2 = arr[pos];
                int key;
                switch (pos % 7) {
                case 0:
                    key = ain ^ 94;
                    break;
                case 1:
                    key = ain ^ 84;
                    break;
                case 2:
                    key = ain ^ 27;
                    break;
                case 3:
                    key = ain ^ 58;
                    break;
                case 4:
                    key = ain ^ 9;
                    break;
                case 5:
                    key = ain ^ 63;
                    break;
                default:
                    key = ain ^ 115;
                }

                char ch = (char) (ch2 ^ key);
                arr[pos] = ch;
            }

            subString = new String(arr);
            subString = subString.intern();

            _temp[i++] = subString;
            totalBytesRead = totalBytesRead + nextByte;
            if (totalBytesRead < len) {
                nextByte = inputString.charAt(totalBytesRead);
                continue;
            }
            break;
        }
        labels = _temp;
    }
}
