/*
 * Assembles a ProtocolVersionService constructed with 2 and binds SFTP message handlers to it:
 * most come from the v1 handlers package, and the rename handler comes from the v2 one. Every
 * binding uses the same event class, com.elrorio.inet.protocol.SessionCreatedEvent. That class is
 * resolved by name once and then cached in a static field. classForName turns a missing class into
 * a NoClassDefFoundError, so a failed lookup surfaces as an Error from getServiceInstance.
 */
package com.elrorio.inet.sftp.impl.v2;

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
import com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler;

public class ServiceFactory2 {

    // Lazily resolved session-created event class, shared by all bindings
    static Class sessionCreatedEventClass;


    /**
     * Synchronized on the class, so concurrent callers cannot interleave the check-and-assign on
     * the cached class field. Each call still returns a fresh service holding fresh handler
     * instances, 22 in all.
     */
    public static synchronized ProtocolVersionService getServiceInstance() {
        // A new service is made per call; nothing here keeps or reuses a previously built one.
        ProtocolVersionService service = new ProtocolVersionService(2);

        // On the first call the field is null, so classForName resolves SessionCreatedEvent and
        // the assignment stores it. If resolution throws, the field stays null, no handler is
        // bound, and the next call tries the lookup again.
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpAttrsMessageHandler());
        // From here on the field is already set within this call, so each ternary takes its cached
        // branch and no further lookup happens.
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpCloseMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpDataMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpFsetstatMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpFstatMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpHandleMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpLstatMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpMkdirMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpNameMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpOpenMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpOpendirMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpReadMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpReaddirMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpRealpathMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpRemoveMessageHandler());
        // The only handler taken from the v2 handlers package; every other handler bound here
        // comes from v1.
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpRenameMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpRmdirMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpSetstatMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpStatMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpStatusMessageHandler());
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpWriteMessageHandler());
        // The unknown-message handler is bound last, after all of the named message handlers.
        service.bind(sessionCreatedEventClass == null ? (sessionCreatedEventClass = classForName("com.elrorio.inet.protocol.SessionCreatedEvent")) : sessionCreatedEventClass, new SshFxpUnknownMessageHandler());
        // Returned only after all 22 bind calls have run.
        return service;
    }

    /**
     * Resolves a class by its fully qualified name with Class.forName, which loads and initializes
     * it through this class's own loader.
     */
    static Class classForName(String className) {
        try {
            // The name com.elrorio.inet.protocol.SessionCreatedEvent yields its Class object. A
            // name with no matching class throws instead of returning null, so once the cached
            // field is assigned it is never null.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError and
            // keeps it as the cause. The cast is needed because initCause returns Throwable.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
}
