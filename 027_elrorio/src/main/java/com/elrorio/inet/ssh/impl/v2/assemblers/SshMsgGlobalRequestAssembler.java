package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SshMsgGlobalRequestAssembler implements SshMsgAssembler
{
    private final Map subAssemblers;
    private static final String[] strings = {unscramble(toMaskedChars("")), unscramble(toMaskedChars(""))};

    
    /**
     * Creates a new <code>SshMsgGlobalRequestAssembler</code> with no sub-assemblers.
     *
     * @see #addSubAssembler
     */
    public SshMsgGlobalRequestAssembler()
    {
        subAssemblers = new HashMap();
    }


    /**
     * Creates a new <code>SshMsgGlobalRequestAssembler</code> with a set of sub-assemblers.
     *
     * @param subAssemblers the set of sub-assemblers for this assembler.
     * @see #addSubAssembler
     */
    public SshMsgGlobalRequestAssembler
            (
                    SshMsgGlobalRequestSubAssembler[] subAssemblers
            )
    {
        this();

        for (int i = 0; i < subAssemblers.length; i++)
        {
            addSubAssembler(subAssemblers[i]);
        }
    }

    
    /**
     * Adds a sub-assembler to this assembler. The sub-assembler must
     * have a unique {@link SshMsgGlobalRequestSubAssembler#getName() name} and
     * {@link SshMsgGlobalRequestSubAssembler#getMessageClasses() classes}.
     *
     * @param newSubAssembler the sub-assembler to add.
     */
    public void addSubAssembler
            (
                    SshMsgGlobalRequestSubAssembler newSubAssembler
            )
    {
        subAssemblers.put(newSubAssembler.getName(), newSubAssembler);

        Class[] messageClasses = newSubAssembler.getMessageClasses();

        for (int i = 0; i < messageClasses.length; i++)
        {
            subAssemblers.put(messageClasses[i], newSubAssembler);
        }
    }


    /**
     * Removes a sub-assembler from this assembler.
     *
     * @param newSubAssembler the sub-assembler to remove.
     */
    public void removeAssembler
            (
                    SshMsgGlobalRequestSubAssembler newSubAssembler
            )
    {
        subAssemblers.remove(newSubAssembler.getName());

        Class[] messageClasses = newSubAssembler.getMessageClasses();

        for (int i = 0; i < messageClasses.length; i++)
        {
            subAssemblers.remove(messageClasses[i]);
        }
    }

    
    /**
     * {@inheritDoc}
     */
    public int getMessageType()
    {
        return 80;
    }
    
    
    /**
     * {@inheritDoc}
     */
    public Class[] getMessageClasses()
    {
        Collection allClassesAbstractAndNon = subAssemblers.keySet();
        List allClasses                       = new ArrayList();
        
        for (Iterator i = allClassesAbstractAndNon.iterator();
                    i.hasNext();)
            
        {
            Object nextClass =
            i.next();
            
            if (nextClass instanceof Class)
            {
                allClasses.add(nextClass);
            }
        }
        
        return (Class[])allClasses.toArray(new Class[allClasses.size()]);
    }


    /**
     * {@inheritDoc}
     */
    public void storeMessage
            (
                    SshMsg message,
                    OutputStream destination
            )
            throws IOException
    {
        SshMsgGlobalRequest request =
                (SshMsgGlobalRequest)message;

        SshString.writeValue(request.getRequestName       (), destination);
        SshBoolean.writeValue(request.isWantReply         (), destination);

        final SshMsgGlobalRequestSubAssembler subAssembler =
        (SshMsgGlobalRequestSubAssembler)subAssemblers.get(request.getRequestNameString());
        
        if (subAssembler == null) { throw new IOException(strings[0]); }
        
        subAssembler.storeMessage(message, destination);
    }

    
    /**
     * {@inheritDoc}
     */
    public SshMsg restoreMessage
            (
                    FtpSession session,
                    InputStream source
            )
            throws IOException
    {
        byte [] requestName =
        SshString.readValue(source);
        boolean wantReply   =
        SshBoolean.readValue(source);

        final SshMsgGlobalRequestSubAssembler subAssembler =
        (SshMsgGlobalRequestSubAssembler)subAssemblers.get
                    (
                            StringTools.decode
                                    (
                                            requestName,
                                            strings[1])
                    );

        if (subAssembler != null)
        {
            return subAssembler.restoreMessage
            (
                    session,
                    requestName,
                    wantReply,
                    source
            );
        }
        else
        {
            byte [] data = new byte[source.available()];
            IOTools.read(data, source);

            return new SshMsgGlobalRequestUnknown
            (
                    session,
                    requestName,
                    wantReply,
                    data
            );
        }
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 'm';
        }
        return c;
    }
    
    private static String unscramble(char[] s)
    {
        for (int i = 0, n = s.length;
             i < n;
             i++
        )
        {
            s[i] ^= switch (i % 5)
            {
                case 0 -> '\u000f';
                case 1 -> 'E';
                case 2 -> 'J';
                case 3 -> '\t';
                default -> 'm';
            };
        }
        return new String(s).intern();
    }
}
