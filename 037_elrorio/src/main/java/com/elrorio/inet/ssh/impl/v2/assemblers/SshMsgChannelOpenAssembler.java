package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SshMsgChannelOpenAssembler
    implements SshMsgAssembler
{

    public SshMsgChannelOpenAssembler()
    {
        subAssemblers = new HashMap();
    }

    public SshMsgChannelOpenAssembler(SshMsgChannelOpenSubAssembler subAssemblers[])
    {
        this();
        for(int i = 0; i < subAssemblers.length; i++)
            addSubAssembler(subAssemblers[i]);

    }

    public void addSubAssembler(SshMsgChannelOpenSubAssembler subAssembler)
    {
        subAssemblers.put(subAssembler.getType(), subAssembler);
        Class messageClasses[] = subAssembler.getMessageClasses();
        for(int i = 0; i < messageClasses.length; i++)
            subAssemblers.put(messageClasses[i], subAssembler);

    }

    public void removeAssembler(SshMsgChannelOpenSubAssembler subAssembler)
    {
        subAssemblers.remove(subAssembler.getType());
        Class messageClasses[] = subAssembler.getMessageClasses();
        for(int i = 0; i < messageClasses.length; i++)
            subAssemblers.remove(messageClasses[i]);

    }

    public int getMessageType()
    {
        return 90;
    }

    public Class[] getMessageClasses()
    {
        // the map is keyed both by type and by message class; only the classes are returned
        Collection keys = subAssemblers.keySet();
        List classes = new ArrayList();
        for(Object key : keys)
        {
            if(key instanceof Class)
                classes.add(key);
        }

        return (Class[])(Class[])classes.toArray(new Class[classes.size()]);
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelOpen msg = (SshMsgChannelOpen)message;
        SshString.writeValue(msg.getType(), out);
        SshUint32.writeValue(msg.getSenderChannel(), out);
        SshUint32.writeValue(msg.getInitialWindowSize(), out);
        SshUint32.writeValue(msg.getMaxPacketSize(), out);
        SshMsgChannelOpenSubAssembler subAssembler = (SshMsgChannelOpenSubAssembler)subAssemblers.get(msg.getTypeString());
        if(subAssembler == null)
        {
            throw new IOException(strings[0]);
        } else
        {
            subAssembler.storeMessage(message, out);
            return;
        }
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        byte type[] = SshString.readValue(in);
        long senderChannel = SshUint32.readValue(in);
        long initialWindowSize = SshUint32.readValue(in);
        long maxPacketSize = SshUint32.readValue(in);
        SshMsgChannelOpenSubAssembler subAssembler = (SshMsgChannelOpenSubAssembler)subAssemblers.get(StringUtil.decode(type, strings[1]));
        if(subAssembler != null)
        {
            return subAssembler.restoreMessage(sessionContext, senderChannel, initialWindowSize, maxPacketSize, in);
        } else
        {
            byte data[] = new byte[in.available()];
            StreamUtils.readFully(data, in);
            return new SshMsgChannelOpenUnknown(sessionContext, type, senderChannel, initialWindowSize, maxPacketSize, data);
        }
    }

    private final Map subAssemblers;
    private static final String strings[];
    // decodes the strings with a repeating five-character XOR mask
    static {
        String decoded[] = new String[2];
        char chars[] = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {
            char current = chars[index];
            char mask;
            switch(index % 5)
            {
            case 0:
                mask = '\017';
                break;

            case 1:
                mask = '\020';
                break;

            case 2:
                mask = 'Z';
                break;

            case 3:
                mask = ',';
                break;

            default:
                mask = 'q';
                break;
            }

            chars[index] = (char)(current ^ mask);
            index++;
        } while(index < length);
        decoded[0] = (new String(chars)).intern();
        char chars2[] = "".toCharArray();
        int length2 = chars2.length;
        int index2 = 0;
        do
        {
            char current = chars2[index2];
            char mask;
            switch(index2 % 5)
            {
            case 0:
                mask = '\017';
                break;

            case 1:
                mask = '\020';
                break;

            case 2:
                mask = 'Z';
                break;

            case 3:
                mask = ',';
                break;

            default:
                mask = 'q';
                break;
            }

            chars2[index2] = (char)(current ^ mask);
            index2++;
        } while(index2 < length2);
        decoded[1] = (new String(chars2)).intern();
        strings = decoded;
    }
}
