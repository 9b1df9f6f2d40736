package com.elrorio.inet.endpoint;

import com.elrorio.util.FtpEventListener;

import java.net.Inet4Address;

public class RangeEndpoint extends SharedState 
{
    public final int low;
    public final int high;
    public final Inet4Address address;

    public RangeEndpoint(int low, int high, Inet4Address address) {
        this.low = low;
        this.high = high;

        FtpEventListener.checkNotNull( address );
        this.address = address;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(RangeEndpoint.labels[0]).append(low)
        	.append(RangeEndpoint.labels[1]).append(high)
        	.append(RangeEndpoint.labels[2]).append(address)
        	.append('}');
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
        int chunkLength = '\u0018';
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
                    case 0: key = 118; break;
                    case 1: key = 39; break;
                    case 2: key = 90; break;
                    case 3: key = 84; break;
                    case 4: key = 74; break;
                    case 5: key = 40; break;
                    default: key = 25; break;
                }
                data[index] = (char) (data[index] ^ (115 ^ key));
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
