/*
 * Handles an SSH channel-open request on its Connection and returns a Message for it.
 */
package com.elrorio.inet.ssh.connection;

import com.elrorio.inet.ssh.connection.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.transport.Message;

public interface ChannelRequestHandler {

    Message handle(SshMsgChannelOpen request, Connection connection);

}
