package com.elrorio.inet.mft;

import com.elrorio.inet.ftp.ChangePasswordRequest;
import com.elrorio.inet.ftp.DataConnectionType;
import com.elrorio.inet.ftp.FtpMessage;
import com.elrorio.inet.ftp.ListingFormatter;
import com.elrorio.inet.ftp.PassiveAddressRepository;
import com.elrorio.inet.ftp.PasswordRequest;
import com.elrorio.inet.ftp.ReplyFactory;
import com.elrorio.inet.mft.operation.AuthenticationException2;
import com.elrorio.inet.mft.operation.AuthenticationFailedException;
import com.elrorio.inet.mft.operation.CredentialsAuthenticator;
import com.elrorio.inet.mft.operation.InvalidPasswordChangeTimeException;
import com.elrorio.inet.mft.operation.PasswordChangeNotAllowedException;
import com.elrorio.inet.mft.operation.PasswordComplianceException;
import com.elrorio.inet.mft.operation.PasswordRepeatedException;
import com.elrorio.inet.mft.operation.SessionEventListener;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.TransportAddressException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mftserver.operation.NamedEntityRegistry;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.ConnectionIdleService;
import com.elrorio.util.net.connection.ConnectionProtector;
import com.elrorio.util.net.connection.MessageConnection;

import java.nio.charset.Charset;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import com.elrorio.inet.ftp.NotLoggedInException;

public class PasswordCommandHandler extends FtpControlHandler {

    private final NamedEntityRegistry registry;

    public PasswordCommandHandler(String serverId, ConnectionIdleService idleService,
            SessionEventListener sessionListener, CredentialsAuthenticator authenticator,
            SessionFactory sessionFactory, ConnectionProtector controlConnectionProtector,
            ConnectionProtector dataConnectionProtector, ConnectionListener connectionListener,
            PassiveAddressRepository passiveAddressRepository, boolean sessionResumeEnabled,
            boolean singleSignonSupported, boolean rootDirSymlinkEnabled, boolean listIgnoreCase,
            DataConnectionType dataConnectionType, Time dataConnectionBindTimeout,
            Integer localMinPort, Integer localMaxPort, boolean portDeniesPassive4,
            boolean portDeniesPassive6, boolean portAcceptsUntrustedAddr, ReplyFactory replyFactory,
            String systemUid, ListingFormatter listingFormatter,
            Charset listingCharset, Charset clientCharset, ExecutorService executor,
            NamedEntityRegistry registry) {
        super(serverId, idleService, sessionListener, authenticator, sessionFactory,
              controlConnectionProtector, dataConnectionProtector, connectionListener,
              passiveAddressRepository, sessionResumeEnabled, singleSignonSupported, rootDirSymlinkEnabled,
              listIgnoreCase, dataConnectionType, dataConnectionBindTimeout, localMinPort, localMaxPort,
              portDeniesPassive4, portDeniesPassive6, portAcceptsUntrustedAddr, replyFactory,
              systemUid, listingFormatter, listingCharset, clientCharset, executor);
        Parameters.assertNotNull(registry);
        this.registry = registry;
    }

    @Override
    public void handlePassword(PasswordRequest passwordRequest, MessageConnection<FtpMessage> connection) {
        UserSession session = sessionOf(connection);
        try {
            String userNameAndDomain = (String) FtpAttributes.USERNAME.clear(connection);
            requireDisabled(userNameAndDomain != null);
            Pair<String, String> pair = splitCredentials(userNameAndDomain);
            DomainService domain = registry.get(pair.second);
            session.setDomain(domain);
            session.attach(connection);
            CredentialsAuthenticator authenticator = domain.getAuthenticator();
            authenticator.authenticatePassword(session, new PasswordCredentials(pair.first, passwordRequest.password), false, true);
            authenticator.authenticate(session, null, constantValue, true);
            sendReply(FtpReply.loggedIn(languageOf(connection)), connection);
        } catch (BadSequenceException e) {
            sendReply(FtpReply.badSequence(languageOf(connection)), connection);
        } catch (AuthenticationException2 e) {
            sendReply(FtpReply.notLoggedInResetPasswordRequired(languageOf(connection)), connection);
            initSession(connection, session);
        } catch (TransportAddressException e) {
            logWarning(e);
            sendReply(FtpReply.connectionNotAllowed(languageOf(connection)), connection);
            close(connection);
        } catch (Throwable t) {
            logWarning(t);
            sendReply(FtpReply.notLoggedIn(languageOf(connection)), connection);
            initSession(connection, session);
        }
    }

    @Override
    public void handleChangePassword(ChangePasswordRequest request, MessageConnection<FtpMessage> connection) {
        try {
            UserSession session = sessionOf(connection);
            requireLoggedIn(session);
            session.domain.getAuthenticator().authenticateByName(session.account.getLogin(),
                                                                 request.oldPassword, request.newPassword, false);
            sendReply(FtpReply.commandOk(languageOf(connection)), connection);
        } catch (NotLoggedInException e) {
            sendReply(FtpReply.notLoggedIn(languageOf(connection)), connection);
        } catch (AuthenticationFailedException e) {
            sendReply(FtpReply.actionNotTakenBadPassword(languageOf(connection)), connection);
        } catch (PasswordComplianceException e) {
            sendReply(FtpReply.actionNotTakenPasswordNotCompliant(e.minLength, e.minDigits,
                                                                  e.minLowercase, e.minUppercase,
                                                                  e.minSpecial, languageOf(connection)),
                      connection);
        } catch (InvalidPasswordChangeTimeException e) {
            sendReply(FtpReply.actionNotTakenInvalidPasswordChangeTime(e.minimumAge, e.passwordAge,
                      languageOf(connection)), connection);
        } catch (PasswordRepeatedException e) {
            sendReply(FtpReply.actionNotTakenPasswordRepeated(e.historyDepth, languageOf(connection)), connection);
        } catch (PasswordChangeNotAllowedException e) {
            sendReply(FtpReply.actionNotTakenPasswordChangeNotAllowed(languageOf(connection)), connection);
        } catch (Throwable t) {
            logWarning(t);
            sendReply(FtpReply.actionNotTaken(languageOf(connection)), connection);
        }
    }

    @Override
    protected void cleanupSession(MessageConnection<FtpMessage> connection) {
        UserSession session = sessionOf(connection);
        if (session != null) {
            session.close();
        }
        FtpAttributes.USERNAME.clear(connection);
    }

    protected Pair<String, String>  splitCredentials(String userNameAndDomain) {
        Scanner scanner = new Scanner(userNameAndDomain).useDelimiter(":");
        String userName = scanner.next();
        scanner.skip(":");
        String domain = scanner.nextLine();
        return new Pair<>(userName, domain);
    }

    private static BadSequenceException passThrough(BadSequenceException exception) {
        return exception;
    }

    private static final String constantValue;

    // Decodes the constant passed to the second authentication step.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int position = 0;
        int limit = charCount;
        char[] buffer = chars;
        int seed = 84;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentSeed = seed;
                char[] target = buffer;
                int targetIndex = position;
                while (true) {
                    char[] output = target;
                    int outputIndex = targetIndex;
                    int mask = currentSeed;
                    char current = target[targetIndex];
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 114;
                            break;
                        case 1:
                            key = 110;
                            break;
                        case 2:
                            key = 111;
                            break;
                        case 3:
                            key = 14;
                            break;
                        case 4:
                            key = 16;
                            break;
                        case 5:
                            key = 10;
                            break;
                        default:
                            key = 104;
                            break;
                    }
                    output[outputIndex] = (char) (current ^ (mask ^ key));
                    position++;
                    if (seed != 0) {
                        break;
                    }
                    currentSeed = seed;
                    target = buffer;
                    targetIndex = seed;
                }
                state = 1;
                continue;
            }
            int currentLimit = limit;
            char[] pending = buffer;
            int pendingSeed = seed;
            limit = currentLimit;
            if (currentLimit <= position) {
                String value = new String(buffer).intern();
                int lastLimit = limit;
                constantValue = value;
                break;
            }
            state = 0;
        }
    }
}
