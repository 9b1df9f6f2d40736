/*
 * Handles an SSH global request on its Connection and returns a Message for it.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.transport.Message;

public interface GlobalRequestHandler {

    Message handle(SshMsgGlobalRequest request, Connection connection);

}
