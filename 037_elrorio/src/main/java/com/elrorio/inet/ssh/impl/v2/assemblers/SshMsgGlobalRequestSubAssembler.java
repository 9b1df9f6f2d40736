package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An SSH global request sub-assembler interface.
 */
public interface SshMsgGlobalRequestSubAssembler {

    /**
     * Gets the string identifier for the request name.
     *
     * @return String - specific request.
     */
    String getName();

    /**
     * Gets the SshMsg classes restored by this sub assembler.
     *
     * @return Class[] msgClasses
     */
    Class[] getMessageClasses();

    /**
     * Injects the specified SshMsg into the OutputStream stream.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is an error writing the message to
     * 		the OutputStream.
     */
    void storeMessage(SshMsg msg, OutputStream out) throws IOException;

    /**
     * Reads the SshMsg applicable for the specified context from the InputStream.
     *
     * @param context MessageContext
     * @param requestName byte[]
     * @param wantReply boolean
     * @param in InputStream
     * @return SshMsg which was restored from the InputStream stream.
     * @throws IOException if there is an error reading from the InputStream.
     */
    SshMsg restoreMessage(MessageContext context, byte[] requestName, boolean wantReply, InputStream in) throws IOException;

}
