package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.resources.ManagedResource;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.PrintStream;

public class FileTransferResource implements ManagedResource
{
    private static int state;

    static
    {
        setState(0);
    }
    private final ResourceDescriptor descriptor;
    private final FileTransfer transfer;

    public FileTransferResource(ResourceDescriptor descriptor, FileTransfer transfer)
    {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
    }

    @Override
    public ResourceDescriptor getDescriptor()
    {
        return descriptor;
    }

    @Override
    public boolean isConnected()
    {
        return transfer.isConnected();
    }

    public FileTransfer getTransfer()
    {
        printDebugHeader();
        return transfer;
    }

    @Override
    public void close()
    {
        disconnectQuietly();
        StreamUtils.closeQuietly(transfer.getDebugStream());
    }

    private void disconnectQuietly()
    {
        try
        {
            transfer.disconnect();
        }
        catch (Exception ex)
        {
        }
    }

    private void printDebugHeader()
    {
        if (!transfer.getDebug())
        {
            return;
        }
        PrintStream stream = transfer.getDebugStream();
        if (stream != null)
        {
            stream.println(debugHeader);
        }
    }

    public static void setState(int state)
    {
        FileTransferResource.state = state;
    }

    public static int getState()
    {
        return state;
    }

    public static int getStateCode()
    {
        if (getState() == 0)
        {
            return 82;
        }
        return 0;
    }

    // Reverses the XOR encoding of string constants.
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 67;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (70 ^ key));
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String debugHeader = decode("");


}
