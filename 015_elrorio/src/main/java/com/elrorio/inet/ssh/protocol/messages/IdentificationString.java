package com.elrorio.inet.ssh.protocol.messages;

import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handling.MessageHandler;

public class IdentificationString extends Message<IdentificationString.Handler>
{
    public final String banner;
    public final String protocolVersion;
    public final String softwareVersion;
    public final String comments;

    // text decoded once when the class is loaded
    private static final String[] strings = {
        rd(""), rd(""), rd(""), rd(""), rd(""), rd(""),
        rd(""), rd(""), rd(""), rd(""), rd("")
    };

    public static IdentificationString serverVersion20(String banner, String softwareVersion, String comments)
    {
        return new IdentificationString(banner, strings[0], softwareVersion, comments);
    }

    public static IdentificationString clientVersion20(String softwareVersion, String comments)
    {
        return new IdentificationString(null, strings[0], softwareVersion, comments);
    }

    public IdentificationString(String banner, String protocolVersion, String softwareVersion, String comments)
    {
        Preconditions.checkArgument(banner == null || (!banner.startsWith(strings[6]) && !banner.contains(strings[2]) && !banner.contains(strings[3])), strings[4]);
        this.banner = banner;
        Preconditions.checkFalse(protocolVersion.contains(" ") || protocolVersion.contains(""), strings[1]);
        this.protocolVersion = protocolVersion;
        Preconditions.checkFalse(softwareVersion.contains(" "), strings[5]);
        this.softwareVersion = softwareVersion;
        this.comments = comments;
    }

    @Override
    public Class handlerClass()
    {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler<Message> next)
    {
        handler.handle(this, next);
    }

    @Override
    public String toString()
    {
        return strings[7] + banner + '\'' + strings[9] + protocolVersion + '\'' + strings[8] + softwareVersion + '\'' + strings[10] + comments + '\'' + '}';
    }

    private static String rd(String source)
    {
        char[] value = source.toCharArray();
        
        int unicode = '\0';
        
        for (char character = 0; value.length > character; character++)
        {
            int key = 0;
            
            switch (character % 5)
            {
                case 0 :
                    key = 77;
                    
                    break;
                case 1 :
                    key = 1;
                    
                    break;
                case 2 :
                    key = 120;
                    
                    break;
                case 3 :
                    key = 100;
                    
                    break;
                default :
                    key = 1;
            }
            
            unicode = value[character];
            
            unicode ^= key;
            
            value[character] = (char) unicode;
        }
        
        return new String(value).intern();
    }

    public interface Handler extends Message.HandlerBase
    {
        void handle(IdentificationString message, MessageHandler<Message> next);
    }
}
