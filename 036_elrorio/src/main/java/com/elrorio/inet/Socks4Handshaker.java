package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Socks4Handshaker
    implements Connector2
{
    
    private final Logger logger;
    private static final PacketSerializer serializer;
    private static final String[] strings;

    static
    {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        serializer = PacketCodecs.register(new PacketSerializer());
    }

    // Decodes an obfuscated string constant.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        int position = 0;
        do
        {
            int key;
            switch (position % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[position] = (char)(chars[position] ^ key);
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }
    
    public Socks4Handshaker(Logger logger)
    {
        Preconditions.checkNotNull(logger);
        this.logger = logger;
    }
    
    @Override
    public void connect(SyncRawConnection connection, TransportAddress address, String username, String hostname)
        throws IOException
    {
        SyncRawConnection.ConnectionInputStream input   = new SyncRawConnection.ConnectionInputStream(connection);
        SyncRawConnection.ConnectionOutputStream output = new SyncRawConnection.ConnectionOutputStream(connection);
        Socks4Request request = new Socks4Request(address.getPort(), (Inet4Address)address.asInetAddress(), username);
        send(request, output, connection);
        Socks4Reply reply = receive(Socks4Reply.class, input, connection);
        if (reply.status != Socks4Status.REQUEST_GRANTED.code)
        {
            throw new ProxyException(strings[0] + reply.status);
        }
    }
    
    private void send(AddressPacket packet, OutputStream output, Connection connection)
        throws IOException
    {
        logSent(connection, packet);
        serializer.write(packet, output);
    }
    
    private <M extends AddressPacket> M receive(Class<M> expectedType, InputStream inputStream, Connection connection)
        throws IOException
    {
        AddressPacket packet = serializer.read(expectedType, inputStream);
        logReceived(connection, packet);
        return (M)packet;
    }
    
    private void logSent(Connection connection, AddressPacket packet)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(strings[3], connection.localAddress(), connection.remoteAddress(), packet));
        }
    }
    
    private void logReceived(Connection connection, AddressPacket packet)
    {
        if (logger.isLoggable(Level.FINER))
        {
            logger.log(Level.FINER, String.format(strings[1], connection.localAddress(), connection.remoteAddress(), packet));
        }
    }
    
}
