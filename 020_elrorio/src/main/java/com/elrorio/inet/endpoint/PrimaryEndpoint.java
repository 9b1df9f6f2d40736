package com.elrorio.inet.endpoint;

import com.elrorio.util.FtpEventListener;

import java.net.Inet4Address;

public class PrimaryEndpoint extends Endpoint 
{
    public PrimaryEndpoint(int port, Inet4Address address, String host) {
        super(port, address, host);
    }

    @Override
    public String toString() {
        int[] state = getArray();
        final StringBuilder sb = new StringBuilder();
        sb.append(PrimaryEndpoint.labels[2]).append(port)
        	.append(PrimaryEndpoint.labels[1]).append(address)
        	.append(PrimaryEndpoint.labels[0]).append(host)
        	.append('\'')
            .append('}');
        if (state != null) FtpEventListener.setMarker("");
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
        int chunkLength = '\n';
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
                    case 0: key = 100; break;
                    case 1: key = 26; break;
                    case 2: key = 93; break;
                    case 3: key = 92; break;
                    case 4: key = 113; break;
                    case 5: key = 9; break;
                    default: key = 94; break;
                }
                data[index] = (char) (data[index] ^ (9 ^ key));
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
