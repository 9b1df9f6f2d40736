package com.elrorio.inet;

public class BackgroundSender
    extends Thread
{

    private Listener errorHandler;

    private FileTransferClient sourceSocket;

    private FileTransferClient target;

    private String name;

    public BackgroundSender(
          final Listener errorHandler,
          final FileTransferClient sourceSocket,
          final FileTransferClient target,
          final String name )
    {
        this.errorHandler = errorHandler;
        this.sourceSocket = sourceSocket;
        this.target = target;
        this.name = name;
    }

    @Override
    public void run()
    {
        try
        {
            target.queryRemote(PREFIX + name);
        }
        catch( Exception ex )
        {
            errorHandler.onError(sourceSocket, target, name, ex);
        }
    }

    private static final String PREFIX = decodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] result = string.toCharArray();

        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 112);
        }

        return result;
    }
    private static String decodeString(char[] value)
    {
        int len = value.length;
        for( int i = 0; i < len; i++ )
        {
            value[i] =
                    ( char ) (value[i]
                              ^ (i % 5 == 0
                               ? 75
                               : i % 5 == 1
                           ? 56
                           : i % 5 == 2 ? 67
                                      : i % 5 == 3 ? 86
                                                 : 112));
        }

        return new String( value ).intern();
    }

}
