/*
 * Codec for HelloMsg under message type 1. The message has no body: store writes nothing, and
 * restore builds the message from the given session and id alone.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HelloMsgAssembler implements ManagerMsgAssembler
{

    public int getMessageType() {
        return 1;
    }

    public Class getMessageClass() {
        // The class is looked up by name once and then cached in the static field.
        return helloMsgClass == null ? helloMsgClass = loadClass("com.elrorio.inet.mft.management.common.HelloMsg") : helloMsgClass;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // Only an exact HelloMsg passes; a subclass fails this check.
        Assert.areEqual(getMessageClass(), msg.getClass(), "unsupported message type");
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return HelloMsg.createIncoming(session, id);
    }

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class helloMsgClass;
    
}
