package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;

import java.util.Arrays;

public class UnknownMessage extends Message<UnknownMessage.Handler>
{
    public final int messageType;
    public final int id;
    public final byte[] data;

    private static final String[] strings;

    static
    {
        // Decode the packed string table
        String[] strArray = new String[3];
        int index = 0;
        int pos;
        int length;
        char c;
        String substring;

        String stringsData = "";

        length = stringsData.length();
        c = 5;
        pos = -1;

        while (true)
        {
            pos++;
            substring = stringsData.substring( pos, pos + c );
            String decryptedString = decryptChars( 25, decodeChars( substring ) );
            strArray[index++] = decryptedString;
            pos += c;
            if (pos >= length)
            {
                break;
            }
            c = stringsData.charAt( pos );
        }

        strings = strArray;
    }

    public UnknownMessage(int messageType,
                          int id,
                          byte[] data)
    {
        this.messageType = messageType;
        this.id = id;
        int[] flags = Message.getFlags();
        Preconditions.requireNonNull( data );
        this.data = data;
        boolean initialized = com.elrorio.inet.ssh.protocol.messages.Message.getInitialized();
        if (!initialized)
        {
            Message.setFlags( new int[5] );
        }
    }

    @Override
    public void accept(Handler handler,
                       MessageConnection<Message> messageMessageConnection)
    {
        handler.handle( this, messageMessageConnection );
    }

    @Override
    public String toString()
    {
        int[] flags = Message.getFlags();
        StringBuilder sb = new StringBuilder();
        sb.append( strings[2] ).append( messageType ).append( strings[0] )
                .append( id ).append( strings[1] )
                .append( Arrays.toString( data ) ).append( '}' );

        String resultString = sb.toString();

        boolean isFlagsNull = (flags == null);
        if (isFlagsNull)
        {
            boolean initialized = com.elrorio.inet.ssh.protocol.messages.Message.getInitialized();
            com.elrorio.inet.ssh.protocol.messages.Message.setInitialized( initialized );
        }
        return resultString;
    }

    public interface Handler extends HandlerBase
    {
        void handle(UnknownMessage message,
                    MessageConnection<Message> connection);
    }

    private static char[] decodeChars(String str)
    {
        char[] data = str.toCharArray();
        if (data.length < 2)
        {
            data[0] = (char) (data[0] ^ 'l');
        }
        return data;
    }

    private static String decryptChars(int key, char[] data)
    {
        int arrayLen = data.length;
        for (int i = 0; i < arrayLen; i++)
        {
            int xorKey;
            switch (i % 7)
            {
                case 0:
                    xorKey = '!';
                    break;
                case 1:
                    xorKey = '\u0005';
                    break;
                case 2:
                    xorKey = '\u001a';
                    break;
                case 3:
                    xorKey = '\u0004';
                    break;
                case 4:
                    xorKey = '\u0003';
                    break;
                case 5:
                    xorKey = 'u';
                    break;
                default:
                    xorKey = 'l';
                    break;
            }
            data[i] ^= (char) (key ^ xorKey);
        }
        return new String( data ).intern();
    }
}
