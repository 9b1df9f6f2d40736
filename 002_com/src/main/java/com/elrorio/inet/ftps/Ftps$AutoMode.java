/*
 * Chooses between text and binary handling for each transfer. Each transmit call builds a fresh
 * text mode when the path ends with a fixed suffix, and a binary mode otherwise, then passes every
 * argument on unchanged.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;

import java.io.InputStream;
import java.io.OutputStream;

class Ftps$AutoMode extends Ftps$TransferMode
{
    private final Ftps client;

    public Ftps$AutoMode(Ftps client)
    {
        super(client, 0);
        this.client = client;
    }

    public long transmit(InputStream src, OutputStream dest, String pathname, int direction,
                         long fileSize, long offset)
        throws FtpException
    {
        return selectMode(pathname).transmit(src, dest, pathname, direction, fileSize, offset);
    }

    private Ftps$TransferMode selectMode(String pathname)
    {
        return isTextFile(pathname) ? new Ftps$TextMode(client) : new Ftps$BinaryMode(client);
    }

    private boolean isTextFile(String pathname)
    {
        // pathname must not be null, as endsWith is called on it directly.
        return pathname.endsWith(TEXT_PATHNAME);
    }

    // Decodes the XOR-masked suffix once at class load.
    static
    {
        char chars[] = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        TEXT_PATHNAME = new String(chars).intern();
    }

    /**
     * Declared without an initializer, so it keeps the value set by the static block above; adding
     * an initializer here would overwrite that value.
     */
    private static String TEXT_PATHNAME;
}
