package com.elrorio.inet.endpoint;

import com.elrorio.util.FtpEventListener;

import java.net.Inet4Address;

public class SecondaryEndpoint extends Endpoint 
{
    public SecondaryEndpoint(int port, Inet4Address address, String host) {
        super(port, address, host);
    }

    @Override
    public String toString() {
        getArray();
        final StringBuilder sb = new StringBuilder();
        sb.append(SecondaryEndpoint.labels[0]).append(port)
        	.append(SecondaryEndpoint.labels[1]).append(address)
        	.append(SecondaryEndpoint.labels[2]).append(host)
        	.append('\'')
            .append('}');
        if (FtpEventListener.getMarker() != null) setArray( new int[3] );
        return sb.toString();
    }

    private static final String[] labels;

    // Decodes the packed label strings; each chunk after the first is preceded by its length.
    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0015';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < data.length; index++)
            {
                int key;
                switch (index % 7)
                {
                    case 0: key = 84; break;
                    case 1: key = 86; break;
                    case 2: key = 74; break;
                    case 3: key = 71; break;
                    case 4: key = 83; break;
                    case 5: key = 77; break;
                    default: key = 51; break;
                }
                data[index] = (char) (data[index] ^ (89 ^ key));
            }
            decoded[count++] = new String(data).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
