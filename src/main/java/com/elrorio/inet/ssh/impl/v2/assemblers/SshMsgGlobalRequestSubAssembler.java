/*
 * Contract for one named kind of global request: it stores such a message, and it restores one
 * from the request-specific bytes, the want-reply flag and the remaining stream, all passed in.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshMsgGlobalRequestSubAssembler {

  String getName();

  Class[] getMessageClasses();

  void storeMessage(SshMsg message, OutputStream out) throws IOException;

  SshMsg restoreMessage(Session session, byte[] requestSpecificData, boolean wantReply, InputStream in) throws IOException;

}
