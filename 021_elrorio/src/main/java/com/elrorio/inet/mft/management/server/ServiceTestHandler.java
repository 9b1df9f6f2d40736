package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.audit.logging.ErrorEvent2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.datastore.DatastoreCheckEvent;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.messages.TestAuthenticationServiceMsg;
import com.elrorio.inet.mft.management.messages.TestDatastoreServiceMsg;
import com.elrorio.inet.mft.management.messages.TestDatastoreServiceMsg$Assembler;
import com.elrorio.inet.mft.management.messages.TestLogServiceMsg;
import com.elrorio.inet.mft.management.messages.TestLogServiceMsg$Assembler;
import com.elrorio.inet.mft.management.messages.TestResourceMsg;
import com.elrorio.inet.mft.management.messages.TestResourceMsg$Assembler;
import com.elrorio.inet.mft.subsystems.authentication.AuthenticationService;
import com.elrorio.inet.mft.subsystems.authentication.Credentials;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.resources.CreateResourceRequest;

import java.util.logging.Level;

public class ServiceTestHandler extends AbstractManagerHandler implements TestAuthenticationServiceMsg.Handler, TestDatastoreServiceMsg.Handler, TestLogServiceMsg.Handler, TestResourceMsg.Handler, MessageHandler {
    protected static final ManagerMsgAssembler[] assemblers;
    private static final String[] strings;

    public ServiceTestHandler(EventContext context) {
        super(context);
        this.logger.log(Level.INFO, strings[3]);
        this.context.bind(RequestEvent.class, this);
    }

    public void handle(RequestEvent event) {
        Session msgSession = event.getRequest();
        msgSession.bind(TestAuthenticationServiceMsg.class, this);
        msgSession.bind(TestDatastoreServiceMsg.class, this);
        msgSession.bind(TestLogServiceMsg.class, this);
        msgSession.bind(TestResourceMsg.class, this);
        this.registerAssemblers(msgSession, assemblers);
    }

    public void handle(TestAuthenticationServiceMsg msg) {
        Domain domain = new Domain("", "");

        try {
            AuthenticationService service = (AuthenticationService) this.openService(domain, msg.getDescriptor());

            try {
                Credentials credentials = new Credentials(msg.getLogin(), msg.getPassword(), msg.getConnection().getSession().getRemoteAddress());
                service.authenticate(credentials);
                this.sendOk(msg.getConnection(), msg.getId());
            } catch (Exception e) {
                this.sendError(msg.getConnection(), msg.getId(), strings[1], "");
            }
        } catch (Throwable e) {
            this.logger.log(Level.WARNING, strings[2], e);
            this.sendError(msg.getConnection(), msg.getId(), strings[0], e);
        } finally {
            domain.destroy();
            msg.setHandled();
        }

    }

    public void handle(TestDatastoreServiceMsg msg) {
        Domain domain = new Domain("", "");

        try {
            this.openService(domain, msg.getDescriptor());
            domain.start();
            (new DatastoreCheckEvent(domain)).dispatch();
            this.sendOk(msg.getConnection(), msg.getId());
        } catch (HandleException e) {
            this.sendError(msg.getConnection(), msg.getId(), strings[5], e);
        } catch (Throwable e) {
            this.logger.log(Level.WARNING, strings[2], e);
            this.sendError(msg.getConnection(), msg.getId(), strings[0], e);
        } finally {
            domain.destroy();
            msg.setHandled();
        }

    }

    public void handle(TestLogServiceMsg msg) {
        Domain domain = new Domain("", "");

        try {
            domain.start();
            ServiceInstance service = this.openService(domain, msg.getDescriptor());
            (new ErrorEvent2(domain)).dispatch();
            this.sendOk(msg.getConnection(), msg.getId());
            service.shutdown();
        } catch (HandleException e) {
            this.sendError(msg.getConnection(), msg.getId(), strings[4], e);
        } catch (Throwable e) {
            this.logger.log(Level.WARNING, strings[2], e);
            this.sendError(msg.getConnection(), msg.getId(), strings[0], e);
        } finally {
            domain.destroy();
            msg.setHandled();
        }

    }

    public void handle(TestResourceMsg msg) {
        try {
            CreateResourceRequest request = new CreateResourceRequest(this.context, msg.getDescriptor());
            request.fire().getResource().close();
            this.sendOk(msg.getConnection(), msg.getId());
        } catch (CreateResourceRequest.CreationException e) {
            this.sendError(msg.getConnection(), msg.getId(), strings[0], e);
        } finally {
            msg.setHandled();
        }

    }

    private ServiceInstance openService(Domain domain, ServiceDescriptor descriptor) throws ErrorResponse {
        ConfigureRequestEvent requestEvent = new ConfigureRequestEvent(this.context, domain, descriptor, new Configuration[0], false);
        return requestEvent.fire().getService();
    }

    static {
        strings = new String[]{decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars("")), decodeString(toChars(""))};
        assemblers = new ManagerMsgAssembler[]{new TestAuthenticationServiceMsg.Assembler(), new TestDatastoreServiceMsg$Assembler(), new TestLogServiceMsg$Assembler(), new TestResourceMsg$Assembler()};
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        int offset = 0;
        int limit = chars.length;
        char[] result = chars;

        for (; limit > offset; ++offset) {
            result[offset] ^= (char) (offset % 5 == 0 ? '-' : (offset % 5 == 1 ? 'r' : (offset % 5 == 2 ? 'Z' : (offset % 5 == 3 ? '~' : 27))));
        }

        return (new String(result)).intern();
    }

    private static char[] toChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x1b;
        }

        return array;
    }
}
