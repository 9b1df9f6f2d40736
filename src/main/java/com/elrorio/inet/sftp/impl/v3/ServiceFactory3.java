/*
 * Builds the service for SFTP protocol version 3. It creates a ProtocolVersionService tagged with
 * version 3 and binds twenty-four version 3 message handlers to SessionCreatedEvent. Nothing is
 * cached: each call returns a new service with new handler instances, so two services never share
 * handler objects. As the v2 rename handler shows, that session event is where a handler binds
 * itself to its message type and installs its assemblers on the session.
 */
package com.elrorio.inet.sftp.impl.v3;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.ProtocolVersionService;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpAttrsMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpCloseMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpDataMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFsetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpFstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpHandleMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpLstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpMkdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpNameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpenMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpOpendirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReaddirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpReadlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRealpathMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRemoveMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRenameMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpRmdirMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpStatusMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpSymlinkMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpUnknownMessageHandler;
import com.elrorio.inet.sftp.impl.v3.handlers.SshFxpWriteMessageHandler;

public class ServiceFactory3
{

    /**
     * Synchronized on the class, so concurrent callers build their services one at a time, and
     * each still gets its own instance.
     */
    public static synchronized ProtocolVersionService getServiceInstance()
    {
        // The argument 3 is the protocol version this service stands for.
        ProtocolVersionService service = new ProtocolVersionService(3);

        // Every handler listens for the same event type; each is a separate instance bound to
        // SessionCreatedEvent.
        service.bind(SessionCreatedEvent.class, new SshFxpAttrsMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpCloseMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpDataMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpFsetstatMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpFstatMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpHandleMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpLstatMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpMkdirMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpNameMessageHandler());        
        service.bind(SessionCreatedEvent.class, new SshFxpOpenMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpOpendirMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpReadMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpReaddirMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpReadlinkMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpRealpathMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpRemoveMessageHandler());
        // This is the version 3 rename handler from the v3 package, not the v2
        // SshFxpRenameMessageHandler.
        service.bind(SessionCreatedEvent.class, new SshFxpRenameMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpRmdirMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpSetstatMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpStatMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpStatusMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpSymlinkMessageHandler());
        service.bind(SessionCreatedEvent.class, new SshFxpWriteMessageHandler());
        // The unknown-message handler is bound last, after all the named message types.
        service.bind(SessionCreatedEvent.class, new SshFxpUnknownMessageHandler());

        // Returned unshared; the caller owns this service and all its handlers.
        return service;
    }
    
}
