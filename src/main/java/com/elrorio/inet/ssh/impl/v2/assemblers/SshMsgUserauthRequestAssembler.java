/*
 * Handles the common part of user-authentication requests and hands the method-specific remainder
 * to sub-assemblers kept in one map. Each registered sub-assembler is stored under its method name
 * and under every message class it reports. storeMessage writes username, service and method, then
 * delegates by method name. restoreMessage reads the same three strings and picks a sub-assembler
 * by the UTF-8 decoded method. With no match, it falls back to an unknown-request message that
 * keeps the remaining bytes.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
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

public final class SshMsgUserauthRequestAssembler implements SshMsgAssembler {

    /**
     * Keys are method-name Strings and message Class objects, and values are sub-assemblers;
     * registering a second sub-assembler with the same method or class replaces the earlier entry.
     */
    private final Map assemblers = new HashMap();

    public SshMsgUserauthRequestAssembler() {
        super();
    }

    public SshMsgUserauthRequestAssembler(SshMsgUserauthRequestSubAssembler[] subAssemblers) {
        this();
        for (int i=0; i<subAssemblers.length; i++)
            addSubAssembler(subAssemblers[i]);
    }

    public void addSubAssembler(SshMsgUserauthRequestSubAssembler assembler) {
        assemblers.put(assembler.getMethod(), assembler);
        Class[] messageClasses = assembler.getMessageClasses();
        for (int i=0; i<messageClasses.length; i++)
            assemblers.put(messageClasses[i], assembler);
    }

    public void removeAssembler(SshMsgUserauthRequestSubAssembler assembler) {
        assemblers.remove(assembler.getMethod());
        Class[] messageClasses = assembler.getMessageClasses();
        for (int i=0; i<messageClasses.length; i++)
            assemblers.remove(messageClasses[i]);
    }

    public int getMessageType() {
        return 50;
    }

    /**
     * Filters the map keys down to Class objects. For example, after adding the password
     * sub-assembler the map holds "password" and SshMsgUserauthRequestPassword.class, and only the
     * class is returned.
     */
    public Class[] getMessageClasses() {
        Collection keys = assemblers.keySet();
        List result = new ArrayList();
        Iterator iterator = keys.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof Class)
                result.add(o);
        }
        return (Class[])result.toArray(new Class[result.size()]);
    }

    public void storeMessage(SshMsg sshMsg, OutputStream os) throws IOException {
        SshMsgUserauthRequest msg = (SshMsgUserauthRequest)sshMsg;
        SshString.writeValue(msg.getUsername(), os);
        SshString.writeValue(msg.getService(), os);
        SshString.writeValue(msg.getMethod(), os);
        // The lookup happens after the three header strings are written, so when it throws, those
        // bytes are already in os.
        SshMsgUserauthRequestSubAssembler assembler = (SshMsgUserauthRequestSubAssembler)assemblers.get(msg.getMethodString());
        if (assembler == null)
            throw new IOException("unsupported message type");
        assembler.storeMessage(sshMsg, os);
    }

    public SshMsg restoreMessage(Session session, InputStream is) throws IOException {
        byte[] username = SshString.readValue(is);
        byte[] service = SshString.readValue(is);
        byte[] method = SshString.readValue(is);
        SshMsgUserauthRequestSubAssembler assembler = (SshMsgUserauthRequestSubAssembler)assemblers.get(StringTools.decode(method, "UTF-8"));
        if (assembler != null)
            return assembler.restoreMessage(session, username, service, is);
        // No sub-assembler matched, so every byte still available is kept as raw method data for
        // the unknown-request message.
        byte[] info = new byte[is.available()];
        IOTools.read(info, is);
        return new SshMsgUserauthRequestUnknown(session, username, service, method, info);
    }
}
