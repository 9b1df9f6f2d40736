package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.Service;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceEntry;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceFactory;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PasswordOrPublicKeyAuthenticationService extends AuthenticationService implements SshMsgUserAuthRequestPassword.Handler, SshMsgUserAuthRequestNewPassword.Handler, SshMsgUserAuthRequestPublicKey.Handler, SshMsgUserAuthRequestPublicKeySignature.Handler {
    private static final List<String> authenticationMethods = Arrays.asList(decode(""), decode(""));
    private static final SignatureService signatureService = SignatureService.defaultService();

    public PasswordOrPublicKeyAuthenticationService(ConnectionManager session, AccessControl authorizationService, String banner, boolean partialSuccessRequired, ServiceEntry... entries) {
        super(session, authorizationService, banner, partialSuccessRequired ? authenticationMethods : Collections.emptyList(), entries);
    }

    @Override
    public void handle(SshMsgUserAuthRequestPassword baseMessage, MessageConnection<Message> messageConnection) {
        try {
            assertNotAuthenticated();
            ServiceFactory serviceFactory = serviceFactoryFor(baseMessage.serviceName);
            authorizationService.authenticatePassword(session.operationContext, baseMessage.username, baseMessage.password);
            authenticationCompleted(serviceFactory);
        } catch (AlreadyAuthenticatedException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, lookupStrings[2]);
        } catch (UnsupportedServiceException e) {
            disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, lookupStrings[0] + e.serviceName);
        } catch (AuthenticationFailedException e) {
            sendFailure();
            checkConnectionStillAllowed(messageConnection);
        } catch (PasswordResetRequiredException e) {
            session.messageCodec.set(PasswordPublicKeyAuthenticationMessages.PASSWORD_CHANGE_REQUEST_ENTRY);
            sendPasswordExpired();
            checkConnectionStillAllowed(messageConnection);
        } catch (Throwable e) {
            logError(e);
            disconnect(DisconnectReason.BY_APPLICATION, lookupStrings[1]);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestNewPassword baseMessage, MessageConnection<Message> messageConnection) {
        try {
            assertNotAuthenticated();
            sendFailure();
        } catch (AlreadyAuthenticatedException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, lookupStrings[2]);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestPublicKey baseMessage, MessageConnection<Message> messageConnection) {
        try {
            assertNotAuthenticated();
            serviceFactoryFor(baseMessage.serviceName);

            session.messageCodec.set(PasswordPublicKeyAuthenticationMessages.PK_OK_ENTRY);
            send(new SshMsgUserAuthPkOk(baseMessage.publicKeyAlgorithm, baseMessage.publicKey));
        } catch (AlreadyAuthenticatedException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, lookupStrings[2]);
        } catch (UnsupportedServiceException e) {
            disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, lookupStrings[0] + e.serviceName);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestPublicKeySignature baseMessage, MessageConnection<Message> messageConnection) {
        try {
            assertNotAuthenticated();
            ServiceFactory serviceFactory = serviceFactoryFor(baseMessage.serviceName);

            signatureService.assertSignatureValid(baseMessage.signature, session.sessionId, baseMessage.username, baseMessage.serviceName, baseMessage.publicKeyAlgorithm, baseMessage.publicKey);
            authorizationService.authenticatePublicKey(session.operationContext, baseMessage.username, baseMessage.publicKey);
            authenticationCompleted(serviceFactory);
        } catch (AlreadyAuthenticatedException e) {
            disconnect(DisconnectReason.PROTOCOL_ERROR, lookupStrings[2]);
        } catch (UnsupportedServiceException e) {
            disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, lookupStrings[0] + e.serviceName);
        } catch (AuthenticationFailedException e) {
            sendFailure();
            checkConnectionStillAllowed(messageConnection);
        } catch (Throwable e) {
            logError(e);
            disconnect(DisconnectReason.BY_APPLICATION, lookupStrings[1]);
        }
    }

    @Override
    public String toString() {
        boolean flag = AbstractClientAuthentication.flag;
        String description = lookupStrings[4] + authorizationService + lookupStrings[3] + banner + '\'' + lookupStrings[8] + methodList + lookupStrings[7] + serviceFactories + lookupStrings[6] + connection + lookupStrings[5] + session + lookupStrings[9] + currentService + '}';
        if (Preconditions.Flow.mode != 0) {
            AbstractClientAuthentication.flag = !flag;
        }
        return description;
    }

    @Override
    protected void initMessageCodec() {
        PasswordPublicKeyAuthenticationMessages.init(session.messageCodec);
    }

    public static class Factory implements ServiceFactory {

        private final ConnectionManager session;
        private final AccessControl authorizationService;
        private final String banner;
        private final boolean partialSuccessRequired;
        private final ServiceEntry[] serviceEntries;

        private static final String[] descriptionParts = {
                decode(""), decode(""), decode(""), decode(""), decode("")
        };

        public Factory(ConnectionManager session, AccessControl authorizationService, String banner, boolean partialSuccessRequired, ServiceEntry... serviceEntries) {
            Preconditions.checkNotNull(session);
            this.session = session;
            Preconditions.checkNotNull(authorizationService);
            this.authorizationService = authorizationService;
            this.banner = banner;
            this.partialSuccessRequired = partialSuccessRequired;
            Preconditions.checkNotNull(serviceEntries);
            this.serviceEntries = serviceEntries;
        }

        @Override
        public Service newService() {
            return new PasswordOrPublicKeyAuthenticationService(session, authorizationService, banner, partialSuccessRequired, serviceEntries);
        }

        @Override
        public String toString() {
            return descriptionParts[4] + session + descriptionParts[3] + authorizationService + descriptionParts[0] + banner + '\'' + descriptionParts[1] + partialSuccessRequired + descriptionParts[2] + Arrays.toString(serviceEntries) + '}';
        }

        // Strings are stored XOR-encoded with a five-character cyclic key.
        private static String decode(String encoded) {
            char[] data = encoded.toCharArray();
            for (int i = 0; i < data.length; i++) {
                switch (i % 5) {
                    case 0 -> data[i] ^= 76;
                    case 1 -> data[i] ^= 7;
                    case 2 -> data[i] ^= 22;
                    case 3 -> data[i] ^= 70;
                    default -> data[i] ^= 114;
                }
            }
            return new String(data).intern();
        }
    }

    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a five-character cyclic key; a one-character string is XORed once more first.
    private static String decode(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length == 1) {
            data[0] ^= 0x31;
        }
        for (int i = 0; i < data.length; i++) {
            switch (i % 5) {
                case 0 -> data[i] ^= 42;
                case 1 -> data[i] ^= 54;
                case 2 -> data[i] ^= 66;
                case 3 -> data[i] ^= 36;
                default -> data[i] ^= 49;
            }
        }
        return new String(data).intern();
    }

}
