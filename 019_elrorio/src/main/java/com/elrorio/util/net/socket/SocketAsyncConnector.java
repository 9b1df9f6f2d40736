package com.elrorio.util.net.socket;

import com.elrorio.util.Preconditions;
import com.elrorio.util.AbstractService;
import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncConnector;
import com.elrorio.util.net.connection.Connector;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.util.concurrent.ExecutorService;

public class SocketAsyncConnector extends AbstractService<AsyncConnector.Listener<SyncRawConnection>> implements AsyncConnector<SyncRawConnection>
{
    public static SocketAsyncConnector connectorFor(ConnectionDescriptor descriptor, ExecutorService executorService)
    {
        return new SocketAsyncConnector(new SocketConnector(descriptor), executorService);
    }

    private final SocketConnector base;
    private final ExecutorService executorService;

    public SocketAsyncConnector(SocketConnector base, ExecutorService executorService)
    {
        Preconditions.checkNotNull(base);
        this.base = base;

        Preconditions.checkNotNull(executorService);
        this.executorService = executorService;
    }

    @Override
    public TransportAddress boundAddress()
    {
        return null;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
            .append(toStringLabels[0]).append(base)
            .append(toStringLabels[1]).append(executorService)
            .append('}')
            .toString();
    }

    @Override
    protected void actualStart() throws Exception
    {
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                SocketAsyncConnector.this.run();
            }
        });
    }

    protected void run()
    {
        try {
            SyncRawConnection connection = base.connect();
            config.onConnection(this, connection);
        } catch (Exception ex) {
            config.onError(this, new Connector.OperationException(ex));
        }
    }

    private static final String[] toStringLabels;
    static {
        String[] labels = new String[2];
        unpack("", 27, 47, labels, 0);
        toStringLabels = labels;
    }

    // Each chunk is preceded by a char holding the length of the next chunk
    private static int unpack(String packed, int chunkLength, int seed, String[] labels, int count)
    {
        int position = -1;
        while (true) {
            position++;
            labels[count++] = decode(packed.substring(position, position + chunkLength).toCharArray(), seed);
            position += chunkLength;
            if (position >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(position);
        }
    }

    // A text of at most one char is decoded before its length is checked
    private static String decode(char[] chars, int seed)
    {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
