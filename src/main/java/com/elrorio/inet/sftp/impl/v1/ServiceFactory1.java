/*
 * Builds the protocol service for version 1 of the message set by creating a
 * ProtocolVersionService tagged with 1 and registering one handler object per message kind on it.
 * Every handler is bound under the same event class,
 * com.elrorio.inet.protocol.SessionCreatedEvent. That class is resolved by name once and cached in
 * a static field. loadClass turns a failed lookup into an unchecked error, so getServiceInstance
 * declares no checked exceptions. Each call returns a new, separately populated service, and the
 * calls share nothing except the cached Class.
 */
package com.elrorio.inet.sftp.impl.v1;

import com.elrorio.inet.sftp.impl.common.ProtocolVersionService;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpAttrsMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpCloseMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpDataMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpHandleMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpenMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReaddirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRmdirMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpSetstatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatusMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpUnknownMessageHandler;
import com.elrorio.inet.sftp.impl.v1.handlers.SshFxpWriteMessageHandler;

public class ServiceFactory1
{
    /**
     * Synchronized on the class, so the first call that fills sessionCreatedEventClass cannot
     * interleave with another call doing the same. Later calls find the field already set and skip
     * Class.forName.
     */
    public static synchronized ProtocolVersionService getServiceInstance()
    {
        // Built fresh on every call: two callers get two distinct services, each holding its own
        // 21 handler objects.
        ProtocolVersionService service = new ProtocolVersionService(1);
        // Each bind repeats the same lazy lookup. If the cached Class is null, it is loaded and
        // stored by the assignment inside the conditional; otherwise the stored one is reused.
        // Only the first bind of the first call ever loads it.
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpAttrsMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpCloseMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpDataMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpFsetstatMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpFstatMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpHandleMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpLstatMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpMkdirMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpNameMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpOpenMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpOpendirMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpReadMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpReaddirMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpRealpathMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpRemoveMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpRmdirMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpSetstatMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpStatMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpStatusMessageHandler());
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpWriteMessageHandler());
        // The handler for unknown messages is bound last, after the twenty named message handlers.
        service.bind(ServiceFactory1.sessionCreatedEventClass != null ? ServiceFactory1.sessionCreatedEventClass : (ServiceFactory1.sessionCreatedEventClass = loadClass("com.elrorio.inet.protocol.SessionCreatedEvent")),
                     new SshFxpUnknownMessageHandler());
        return service;
    }

    /**
     * Resolves a class by its fully qualified name with Class.forName. A ClassNotFoundException is
     * rethrown as NoClassDefFoundError with the original exception as its cause, so the failure
     * keeps its trace but callers need no throws clause.
     */
    static final Class loadClass(final String className)
    {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast back to NoClassDefFoundError before
            // throwing.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Cached Class for the event type that every handler is bound to. It is null until the first
     * getServiceInstance call, and within this class it is written only inside that synchronized
     * method.
     */
    static Class sessionCreatedEventClass;
}
