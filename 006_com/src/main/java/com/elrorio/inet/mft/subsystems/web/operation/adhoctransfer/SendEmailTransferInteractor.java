package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.CauseOperationException;
import com.elrorio.inet.mft.operation.NamedOperationException;
import com.elrorio.inet.mft.operation.OperationFailureException;
import com.elrorio.inet.mft.operation.TimeoutOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.subsystems.AdHocTransfers;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.SubsystemStateException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {
    private static final String[] STRINGS;

    // Decodes the logger name and messages from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '*';
        int position = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = ' ';
            position = -1;
            key = 104;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    private final String serverName;
    private final int serverPort;
    private final boolean secure;
    private final Logger logger;
    private final boolean passwordBypassAllowed;

    public SendEmailTransferInteractor(HttpServletRequest request) {
        this(request, false);
    }

    public SendEmailTransferInteractor(HttpServletRequest request, boolean passwordBypassAllowed) {
        serverName = request.getServerName();
        serverPort = request.getServerPort();
        secure = request.isSecure();
        this.passwordBypassAllowed = passwordBypassAllowed;
        logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(adjustSender(data, context), context);

            AdHocTransferDetails details = transferDetailsFor(data, context);
            context.server.adHocTransferService.sendTransfer(context.user.domainName(), context.userSession, details);
        }
        catch (Validator.ValidationException ex) {
            throw ex;
        }
        catch (SubsystemStateException ex) {
            logError(STRINGS[3], ex);
            throw new Validator.ValidationException(STRINGS[7]);
        }
        catch (NamedOperationException ex) {
            logError(STRINGS[5], ex);
            throw new Validator.ValidationException(STRINGS[0]);
        }
        catch (TimeoutOperationException ex) {
            logError(STRINGS[5], ex);
            throw new Validator.ValidationException(STRINGS[8]);
        }
        catch (CauseOperationException ex) {
            logError(STRINGS[5], ex);
            throw new Validator.ValidationException(STRINGS[4]);
        }
        catch (WrappedOperationException ex) {
            logError(STRINGS[5], ex);
            throw new Validator.ValidationException(STRINGS[6]);
        }
        catch (OperationFailureException | SubsystemException ex) {
            logError(STRINGS[5], ex);
            throw new Validator.ValidationException(STRINGS[1]);
        }
        catch (Throwable ex) {
            throw OperationException.wrap(ex);
        }

        return null;
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        EmailServiceConfiguration configuration = context.server.emailService.configuration();
        if (data.sender == null || data.sender.isEmpty()) {
            data.sender = configuration.isEnabled() ?
                          configuration.getSender() :
                          configuration.getAllowedSenders().stream().findFirst().orElse(null);
        }
        return data;
    }

    private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        try {
            validator.assertServiceEnabled(context);
            validator.assertTransferAllowed(context);

            validator.assertSenderValid(data.sender);
            validator.assertSenderAllowed(data.sender, context);

            validator.assertRecipientValid(recipientsFor(data.recipients, context), true);
            validator.assertRecipientAllowed(recipientsFor(data.recipients, context), context);
            validator.assertRecipientValid(recipientsFor(data.ccRecipients, context), false);
            validator.assertRecipientAllowed(recipientsFor(data.ccRecipients, context), context);
            validator.assertRecipientValid(recipientsFor(data.bccRecipients, context), false);
            validator.assertRecipientAllowed(recipientsFor(data.bccRecipients, context), context);

            validator.assertSubjectValid(data.subject);

            validator.assertPathsValid(data.paths);
            if (passwordBypassAllowed && data.isExcludePasswordFromEmail() && context.user.isAnonymousAdHocTransferAllowed()) {
                return;
            }
            validator.assertPasswordValid(data.password, data.isGenerateRandomPassword(), context);
        }
        catch (OperationException ex) {
            throw passThrough(ex);
        }
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData data, OperationContext context) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(data.paths);
        details.setSender(data.sender);
        details.setReplyTo(data.replyTo);
        details.setRecipients(recipientsFor(data.recipients, context));
        details.setCcRecipients(recipientsFor(data.ccRecipients, context));
        details.setBccRecipients(recipientsFor(data.bccRecipients, context));
        details.setSubject(data.subject);
        details.setMessage(data.message);
        details.setExpireAfterDays(data.expireAfterDays);
        details.setMaxDownloads(data.maxDownloads);
        details.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        details.setDeleteAfterDays(data.deleteAfterDays);
        details.setPassword(data.password != null ? data.password.toCharArray() : new char[0]);
        details.setGenerateRandomPassword(data.isGenerateRandomPassword());
        details.setExcludePasswordFromEmail(data.isExcludePasswordFromEmail());
        details.setServerName(serverName);
        details.setServerPort(serverPort);
        details.setSecure(secure);
        details.setMultipartEmail(data.multipartEmail);
        details.setHtmlTemplate(data.htmlTemplate);
        details.setTextTemplate(data.textTemplate);
        return details;
    }

    private RecipientInfo[] recipientsFor(String[] recipients, OperationContext context) {
        return AdHocTransfers.toRecipients(recipients,
                                           context.user::fileShareContactFor,
                                           context.user::fileShareAccountFor,
                                           context.user::fileShareGroupFor);
    }

    private void logError(String message, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) { logger.log(Level.WARNING, message, cause); }
    }

    private static OperationException passThrough(OperationException exception) {
        return exception;
    }
}
