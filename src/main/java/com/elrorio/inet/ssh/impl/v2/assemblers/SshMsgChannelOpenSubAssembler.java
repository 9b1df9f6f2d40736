/*
 * Defines per-type handlers for channel open messages. Each gives a type name to dispatch on and
 * the message classes it handles. It writes or reads only the type-specific fields that come after
 * the common channel-open fields, which the caller passes in as already-parsed values.
 */
package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface SshMsgChannelOpenSubAssembler {
  String getType();

  Class[] getMessageClasses();

  void storeMessage(SshMsg message, OutputStream os)
    throws IOException;

  SshMsg restoreMessage(Session session, long senderChannel, long initialWindowSize, long maxPacketSize, InputStream inputstream)
    throws IOException;
}
