package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DisconnectReason;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestNewPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPassword;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.Service;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceEntry;
import com.elrorio.inet.ssh.protocol.v2.transport.ServiceFactory;
import com.elrorio.inet.vfs.AuthenticationFailedException;
import com.elrorio.inet.vfs.AccessControl;
import com.elrorio.inet.vfs.PasswordResetRequiredException;
import com.elrorio.inet.vfs.ConnectionManager;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.Preconditions;

import java.security.PublicKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PasswordAndPublicKeyAuthenticationService
extends AuthenticationService
implements SshMsgUserAuthRequestPassword.Handler,
SshMsgUserAuthRequestNewPassword.Handler,
SshMsgUserAuthRequestPublicKey.Handler,
SshMsgUserAuthRequestPublicKeySignature.Handler {
    private String pendingPassword;
    private PublicKey pendingPublicKey;
    private static final List<String> passwordMethods;
    private static final SignatureService signatureService;
    private static final String[] encryptedStrings;

    public PasswordAndPublicKeyAuthenticationService(ConnectionManager connectionManager, AccessControl accessControl, String string, boolean bl, ServiceEntry ... serviceEntryArray) {
        super(connectionManager, accessControl, string, bl ? passwordMethods : Collections.emptyList(), serviceEntryArray);
    }

    @Override
    public void handle(SshMsgUserAuthRequestPassword sshMsgUserAuthRequestPassword, MessageConnection<Message> messageConnection) {
        try {
            this.assertNotAuthenticated();
            ServiceFactory serviceFactory = this.serviceFactoryFor(sshMsgUserAuthRequestPassword.serviceName);
            if (this.pendingPublicKey != null) {
                this.authorizationService.authorize(this.session.operationContext, sshMsgUserAuthRequestPassword.username, sshMsgUserAuthRequestPassword.password, this.pendingPublicKey);
                this.authenticationCompleted(serviceFactory);
                if (!AbstractClientAuthentication.finished) return;
            }
            this.pendingPassword = sshMsgUserAuthRequestPassword.password;
            this.send(new SshMsgUserAuthFailure(this.methodList, true));
        }
        catch (AuthenticationService.AlreadyAuthenticatedException alreadyAuthenticatedException) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, encryptedStrings[2]);
            return;
        }
        catch (AuthenticationService.UnsupportedServiceException unsupportedServiceException) {
            this.disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, encryptedStrings[0] + unsupportedServiceException.serviceName);
            return;
        }
        catch (AuthenticationFailedException authenticationFailedException) {
            this.sendFailure();
            this.checkConnectionStillAllowed(messageConnection);
            return;
        }
        catch (PasswordResetRequiredException passwordResetRequiredException) {
            this.session.messageCodec.set(PasswordPublicKeyAuthenticationMessages.PASSWORD_CHANGE_REQUEST_ENTRY);
            this.sendPasswordExpired();
            this.checkConnectionStillAllowed(messageConnection);
            return;
        }
        catch (Throwable throwable) {
            this.logError(throwable);
            this.disconnect(DisconnectReason.BY_APPLICATION, encryptedStrings[1]);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestNewPassword sshMsgUserAuthRequestNewPassword, MessageConnection<Message> messageConnection) {
        try {
            this.assertNotAuthenticated();
            this.sendFailure();
            return;
        }
        catch (AuthenticationService.AlreadyAuthenticatedException alreadyAuthenticatedException) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, encryptedStrings[2]);
            return;
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestPublicKey sshMsgUserAuthRequestPublicKey, MessageConnection<Message> messageConnection) {
        try {
            this.assertNotAuthenticated();
            this.serviceFactoryFor(sshMsgUserAuthRequestPublicKey.serviceName);
            this.session.messageCodec.set(PasswordPublicKeyAuthenticationMessages.PK_OK_ENTRY);
            this.send(new SshMsgUserAuthPkOk(sshMsgUserAuthRequestPublicKey.publicKeyAlgorithm, sshMsgUserAuthRequestPublicKey.publicKey));
            return;
        }
        catch (AuthenticationService.AlreadyAuthenticatedException alreadyAuthenticatedException) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, encryptedStrings[2]);
            return;
        }
        catch (AuthenticationService.UnsupportedServiceException unsupportedServiceException) {
            this.disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, encryptedStrings[0] + unsupportedServiceException.serviceName);
        }
    }

    @Override
    public void handle(SshMsgUserAuthRequestPublicKeySignature sshMsgUserAuthRequestPublicKeySignature, MessageConnection<Message> messageConnection) {
        try {
            this.assertNotAuthenticated();
            ServiceFactory serviceFactory = this.serviceFactoryFor(sshMsgUserAuthRequestPublicKeySignature.serviceName);
            signatureService.assertSignatureValid(sshMsgUserAuthRequestPublicKeySignature.signature, this.session.sessionId, sshMsgUserAuthRequestPublicKeySignature.username, sshMsgUserAuthRequestPublicKeySignature.serviceName, sshMsgUserAuthRequestPublicKeySignature.publicKeyAlgorithm, sshMsgUserAuthRequestPublicKeySignature.publicKey);
            if (this.pendingPassword != null) {
                this.authorizationService.authorize(this.session.operationContext, sshMsgUserAuthRequestPublicKeySignature.username, this.pendingPassword, sshMsgUserAuthRequestPublicKeySignature.publicKey);
                this.authenticationCompleted(serviceFactory);
                if (!AbstractClientAuthentication.finished) return;
            }
            this.pendingPublicKey = sshMsgUserAuthRequestPublicKeySignature.publicKey;
            this.send(new SshMsgUserAuthFailure(this.methodList, true));
        }
        catch (AuthenticationService.AlreadyAuthenticatedException alreadyAuthenticatedException) {
            this.disconnect(DisconnectReason.PROTOCOL_ERROR, encryptedStrings[2]);
            return;
        }
        catch (AuthenticationService.UnsupportedServiceException unsupportedServiceException) {
            this.disconnect(DisconnectReason.SERVICE_NOT_AVAILABLE, encryptedStrings[0] + unsupportedServiceException.serviceName);
            return;
        }
        catch (AuthenticationFailedException authenticationFailedException) {
            this.sendFailure();
            this.checkConnectionStillAllowed(messageConnection);
            return;
        }
        catch (Throwable throwable) {
            this.logError(throwable);
            this.disconnect(DisconnectReason.BY_APPLICATION, encryptedStrings[1]);
        }
    }

    @Override
    public String toString() {
        return encryptedStrings[8] + this.authorizationService + encryptedStrings[3] + this.banner + '\'' + encryptedStrings[5] + this.methodList + encryptedStrings[4] + this.serviceFactories + encryptedStrings[7] + this.connection + encryptedStrings[6] + this.session + encryptedStrings[9] + this.currentService + '}';
    }

    @Override
    protected void initMessageCodec() {
        PasswordPublicKeyAuthenticationMessages.init(this.session.messageCodec);
    }
    static {
        // Decodes the XOR-obfuscated string table and the supported method names.
        String[] sources = {"", "", "", "", "", "", "", "", "", ""};
        String[] stringArray = new String[sources.length];
        for (int n = 0; n < sources.length; n++) {
            stringArray[n] = PasswordAndPublicKeyAuthenticationService.xorDecode(PasswordAndPublicKeyAuthenticationService.toMaskedChars(sources[n]));
        }
        encryptedStrings = stringArray;
        String[] methodSources = {"", ""};
        String[] methodArray = new String[methodSources.length];
        for (int n = 0; n < methodSources.length; n++) {
            methodArray[n] = PasswordAndPublicKeyAuthenticationService.xorDecode(PasswordAndPublicKeyAuthenticationService.toMaskedChars(methodSources[n]));
        }
        passwordMethods = Arrays.asList(methodArray);
        signatureService = SignatureService.defaultService();
    }

    // Single-character strings get their first character masked; empty strings are retried indefinitely.
    private static char[] toMaskedChars(String string) {
        char[] cArray = string.toCharArray();
        int length;
        do {
            length = cArray.length;
            if (length >= 2) {
                return cArray;
            }
        } while (length == 0);
        cArray[0] ^= 0x16;
        return cArray;
    }

    private static String xorDecode(char[] cArray) {
        int n = 0;
        do {
            int n3;
            switch (n % 5) {
                case 0:
                    n3 = 48;
                    break;
                case 1:
                    n3 = 46;
                    break;
                case 2:
                    n3 = 119;
                    break;
                case 3:
                    n3 = 10;
                    break;
                default:
                    n3 = 22;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ n3);
            ++n;
        } while (n < cArray.length);
        return new String(cArray).intern();
    }

    public static class Factory
    implements ServiceFactory {
        private final ConnectionManager fileSystem;
        private final AccessControl userRegistry;
        private final String banner;
        private final boolean passwordAllowed;
        private final ServiceEntry[] serviceEntries;
        private static final String[] encryptedStrings;

        public Factory(ConnectionManager connectionManager, AccessControl accessControl, String string, boolean bl, ServiceEntry ... serviceEntryArray) {
            Preconditions.checkNotNull(connectionManager);
            this.fileSystem = connectionManager;
            Preconditions.checkNotNull(accessControl);
            this.userRegistry = accessControl;
            this.banner = string;
            this.passwordAllowed = bl;
            Preconditions.checkNotNull(serviceEntryArray);
            this.serviceEntries = serviceEntryArray;
        }

        @Override
        public Service newService() {
            return new PasswordAndPublicKeyAuthenticationService(this.fileSystem, this.userRegistry, this.banner, this.passwordAllowed, this.serviceEntries);
        }

        @Override
        public String toString() {
            return encryptedStrings[0] + this.fileSystem + encryptedStrings[2] + this.userRegistry + encryptedStrings[4] + this.banner + '\'' + encryptedStrings[3] + this.passwordAllowed + encryptedStrings[1] + Arrays.toString(this.serviceEntries) + '}';
        }
        static {
            // Decodes the XOR-obfuscated string table.
            String[] sources = {"", "", "", "", ""};
            String[] stringArray = new String[sources.length];
            for (int n = 0; n < sources.length; n++) {
                char[] cArray = sources[n].toCharArray();
                int n3 = 0;
                do {
                    int n5;
                    switch (n3 % 5) {
                        case 0:
                            n5 = 33;
                            break;
                        case 1:
                            n5 = 38;
                            break;
                        case 2:
                            n5 = 87;
                            break;
                        case 3:
                            n5 = 32;
                            break;
                        default:
                            n5 = 26;
                            break;
                    }
                    cArray[n3] = (char)(cArray[n3] ^ n5);
                    ++n3;
                } while (n3 < cArray.length);
                stringArray[n] = new String(cArray).intern();
            }
            encryptedStrings = stringArray;
        }
    }

}
