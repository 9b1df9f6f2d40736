package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthRequestUnknown;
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

public final class SshMsgUserauthRequestAssembler implements SshMsgAssembler
{
    private final Map subAssemblers;
    private static final String[] strings = {unscramble(toMaskedChars("")), unscramble(toMaskedChars(""))};

    
    /**
     * Creates a new <code>SshMsgUserauthRequestAssembler</code> with no sub-assemblers.
     *
     * @see #addSubAssembler
     */
    public SshMsgUserauthRequestAssembler()
    {
        subAssemblers = new HashMap();
    }


    /**
     * Creates a new <code>SshMsgUserauthRequestAssembler</code> with a set of sub-assemblers.
     *
     * @param subAssemblers the set of sub-assemblers for this assembler.
     * @see #addSubAssembler
     */
    public SshMsgUserauthRequestAssembler
            (
                    SshMsgUserauthRequestSubAssembler[] subAssemblers
            )
    {
        this();

        for (int i = 0; i < subAssemblers.length; i++)
        {
            addSubAssembler(subAssemblers[i]);
        }
    }


    /**
     * Adds a sub-assembler to this assembler. Each sub-assembler must
     * have unique {@link SshMsgUserauthRequestSubAssembler#getMethod() method} and
     * {@link SshMsgUserauthRequestSubAssembler#getMessageClasses() classes}.
     *
     * @param newSubAssembler the sub-assembler to add.
     */
    public void addSubAssembler
            (
                    SshMsgUserauthRequestSubAssembler newSubAssembler
            )
    {
        subAssemblers.put(newSubAssembler.getMethod(), newSubAssembler);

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
                    SshMsgUserauthRequestSubAssembler newSubAssembler
            )
    {
        subAssemblers.remove(newSubAssembler.getMethod());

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
        return 50;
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
            Object classOrString =
            i.next();
            
            if (classOrString instanceof Class)
            {
                allClasses.add(classOrString);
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
        SshMsgUserauthRequest request =
                (SshMsgUserauthRequest)message;

        SshString.writeValue(request.getUsername(), destination);
        SshString.writeValue(request.getService (), destination);
        SshString.writeValue(request.getMethod  (), destination);

        SshMsgUserauthRequestSubAssembler subAssembler =
                (SshMsgUserauthRequestSubAssembler)subAssemblers.get(request.getMethodString());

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
        byte [] userName = SshString.readValue(source);
        byte [] service  = SshString.readValue(source);
        byte [] method   = SshString.readValue(source);

        SshMsgUserauthRequestSubAssembler subAssembler =
                (SshMsgUserauthRequestSubAssembler)subAssemblers.get(
                    StringTools.decode(method, strings[1]));

        if (subAssembler != null)
        {
            return subAssembler.restoreMessage(
            session,
            userName,
            service,
            source
            );
        }
        else
        {
            byte [] data = new byte[source.available()];
            IOTools.read(data, source);

            return new SshMsgUserauthRequestUnknown(
            session,
            userName,
            service,
            method,
            data
            );
        }
    }

    private static char[] toMaskedChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= 'E';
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
                case 0 -> '\u0003';
                case 1 -> 'R';
                case 2 -> '\b';
                case 3 -> '\u0004';
                default -> 'E';
            };
        }
        return new String(s).intern();
    }
}
