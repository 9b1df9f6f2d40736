package com.elrorio.inet.scp;

import com.elrorio.inet.scp.assemblers.MessageAssembler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class MessageFactory
{
    private Map assemblersByCode;
    private Map assemblersByClass;
    
    public MessageFactory(MessageAssembler assemblers[])
    {
        Assert.notNull(assemblers);
        assemblersByCode = new HashMap();
        assemblersByClass = new HashMap();
        for (int i = 0; i < assemblers.length; i++)
        {
            MessageAssembler assembler = assemblers[i];
            assemblersByCode.put(new Byte(assembler.getMessageCode()), assembler);
            assemblersByClass.put(assembler.getMessageClass(), assembler);
        }

    }

    public MessageAssembler[] getAssemblers()
    {
        Collection values = assemblersByCode.values();
        return (MessageAssembler[])values.toArray(new MessageAssembler[values.size()]);
    }

    public Message restoreMessage(InputStream input)
        throws IOException
    {
        Assert.notNull(input);
        int dataByte = input.read();
        if (dataByte == -1) {
            return null;
        }
        MessageAssembler assembler = (MessageAssembler)assemblersByCode.get(new Byte((byte)dataByte));
        if (assembler == null) {
            throw new IOException(errorMessage);
        }
        return assembler.restoreMessage(input);
    }

    public void storeMessage(Message message, OutputStream output)
        throws IOException
    {
        Assert.notNull(message);
        Assert.notNull(output);
        MessageAssembler assembler = (MessageAssembler)assemblersByClass.get(message.getClass());
        Assert.isTrue(assembler != null, errorMessage);
        assembler.storeMessage(message, output);
    }

    private static String errorMessage;

    static 
    {
        char key[] = {',', 'D', 'v', '.', '\\'};
        char ac[] = "".toCharArray();
        for (int i = 0; i < ac.length; i++) {
            ac[i] = (char)(ac[i] ^ key[i % 5]);
        }
        errorMessage = (new String(ac)).intern();
    }
}
