package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

class HttpChunkedInputStream extends FilterInputStream
{
    private DataInputStream dataStream;
    private byte[] singleByte = new byte[1];
    private int chunkRemaining = 0;
    private Vector headerNames = null;
    private Vector headerValues = null;
    private int totalBytes;
    private static final String lineTerminator;
    private static final String messages[];

    //-- Decodes the packed message strings
    static
    {
        String packed = "";
        int packedLength = packed.length();
        String[] decoded = new String[2];
        int count = 0;
        int segmentLength = 15;
        int position = 0;
        while (true)
        {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int k = 0; k < chars.length; k++)
            {
                int mask;
                switch (k % 7)
                {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (65 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packedLength)
            {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        messages = decoded;
        lineTerminator = new String(messages[1]);
    }

    HttpChunkedInputStream(InputStream in)
    {
        super(new DataInputStream(in));
        dataStream = (DataInputStream) this.in;
        totalBytes = 0;
    }

    public int read() throws IOException
    {
        if (read(singleByte, 0, 1) == -1)
        {
            return -1;
        }
        else
        {
            return singleByte[0] & 0xff;
        }
    }

    public int read(byte b[], int off, int len) throws IOException
    {
        //-- Make sure we have enough chunk data
        if (chunkRemaining == 0)
        {
            readChunkHeader();
            //-- End of chunked stream
            if (chunkRemaining == 0)
            {
                return -1;
            }
        }

        //-- Read chunk
        final int l = Math.min(chunkRemaining, len);
        final int b1 = dataStream.read(b, off, l);
        if (b1 != -1)
        {
            chunkRemaining -= b1;
        }
        return b1;
    }

    private void readChunkHeader() throws IOException
    {
        String line;
        //-- Move past blank lines
        for (line = readLine(); line.length() == 0; line = readLine());

        //-- Parse chunk line
        line = line.trim();
        try
        {
            chunkRemaining = Integer.parseInt(line, 16);
        }
        catch (NumberFormatException nfe)
        {
            throw new IOException(messages[0]);
        }
        totalBytes += chunkRemaining;

        //-- This is the last chunk probably
        if (chunkRemaining == 0)
        {
            readHeaders();
        }
    }

    private void readHeaders() throws IOException
    {
        headerNames = new Vector();
        headerValues = new Vector();
        String line;
        while ((line = readLine()).length() != 0)
        {
            final int colon = line.indexOf(':');
            if (colon == -1)
            {
                continue;
            }
            final String headerName = line.substring(0, colon).toLowerCase().trim();
            final String headerValue = line.substring(colon + 1).trim();
            headerNames.addElement(headerName.toLowerCase());
            headerValues.addElement(headerValue);
        }

    }

    public String getHeader(String headerName)
    {
        if (!hasHeaders())
        {
            return null;
        }
        final int index = headerNames.indexOf(headerName.toLowerCase());
        if (index == -1)
        {
            return null;
        }
        else
        {
            return (String) headerValues.elementAt(index);
        }
    }

    public Enumeration getHeaderNames()
    {
        if (!hasHeaders())
        {
            return null;
        }
        else
        {
            return headerNames.elements();
        }
    }

    public int getTotalBytes()
    {
        if (!hasHeaders())
        {
            return -1;
        }
        else
        {
            return totalBytes;
        }
    }

    public boolean hasHeaders()
    {
        return headerNames != null;
    }

    private String readLine() throws IOException
    {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        int b = 0;
        do
        {
            if (i == lineTerminator.length())
            {
                break;
            }
            b = dataStream.read();
            if (b == -1)
            {
                break;
            }
            final char c = (char) b;
            if (c == lineTerminator.charAt(i))
            {
                ++i;
            }
            else
            {
                if (i > 0)
                {
                    buffer.append(lineTerminator.substring(0, i));
                    i = 0;
                }
                buffer.append(c);
            }
        } while (true);
        return buffer.toString();
    }
}
