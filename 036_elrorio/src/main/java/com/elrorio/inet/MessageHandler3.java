package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class MessageHandler3<H extends Extension>
{
    
    public static int counter;
    
    public abstract void handle(H extension, MessageConnection<MessageHandler3> connection);
    

}
