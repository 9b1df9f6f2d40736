/*
 * Maps OkMsg to type 3 with an empty body. store only checks the message class and writes nothing,
 * and restore builds an OkMsg from the id without reading the stream. The class object is resolved
 * by name on first request and cached in a static field.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler of the management interface OK message.
 */
public class OkMsgAssembler implements ManagerMsgAssembler {

    //------------------------------------------------------------------------------------------------------------------
    // Dependencies
    //------------------------------------------------------------------------------------------------------------------

    static Class okMsgClass;
    
    //------------------------------------------------------------------------------------------------------------------
    // Methods
    //------------------------------------------------------------------------------------------------------------------

    //------------------------------------------
    // Accessors
    //------------------------------------------

    public int getMessageType() {
        return 3;
    }

    public Class getMessageClass() {
        return okMsgClass == null ? (okMsgClass = classForName("com.elrorio.inet.mft.management.common.OkMsg")) : okMsgClass;
    }

    //------------------------------------------
    // Operational
    //------------------------------------------

    public void store(final ManagerMsg managerMsg, final OutputStream out) throws IOException {
        // Any message other than an exact OkMsg fails the assertion; subclasses fail too, because
        // the classes are compared for equality.
        Assert.areEqual(getMessageClass(), managerMsg.getClass(), "unsupported message type");
    }

    public ManagerMsg restore(final Session session, final long id, final InputStream in) throws IOException {
        // The stream is not touched; the id is the whole message.
        return new OkMsg(session, id);
    }

	static Class classForName(String className) {
		try {
			return Class.forName(className); 
		} catch (ClassNotFoundException e) { 
			// A missing class is reported as a NoClassDefFoundError with the
			// ClassNotFoundException as its cause. This is an unchecked error, so getMessageClass
			// needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e); 
		}
	}


    
}
