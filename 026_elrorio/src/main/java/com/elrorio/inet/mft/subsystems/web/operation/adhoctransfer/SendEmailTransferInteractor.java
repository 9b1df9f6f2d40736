package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.AdHocTransferException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.StorageOperationException;
import com.elrorio.inet.mft.operation.TransferAccessException;
import com.elrorio.inet.mft.operation.OperationTimeoutException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.ServiceUnavailableException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {

    private final String serverName;
    private final int serverPort;
    private final boolean secure;
    private final boolean passwordBypassAllowed;
    private final Logger logger;

    private static final String[] messages;
    // Decodes the encoded message table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\'';
        int pos = -1;
        int key = 13;
        boolean secondBlob = false;
        while (true) {
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '.';
            pos = -1;
            key = 108;
        }
        messages = decoded;
    }

    public SendEmailTransferInteractor(HttpServletRequest request) {
        this(request, false);
    }

    public SendEmailTransferInteractor(HttpServletRequest request, boolean passwordBypassAllowed) {
        this.serverName = request.getServerName();
        this.serverPort = request.getServerPort();
        this.secure = request.isSecure();
        this.passwordBypassAllowed = passwordBypassAllowed;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(adjustSender(data, context), context);
            AdHocTransferDetails transferDetails = transferDetailsFor(data);
            context.server.adHocTransferService.sendTransfer(context.user.domainName(), context.operationService, context.operationContext, transferDetails);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[2]);
        } catch (StorageOperationException e) {
            logError(messages[5], e);
            throw new Validator.ValidationException(messages[8]);
        } catch (OperationTimeoutException e) {
            logError(messages[5], e);
            throw new Validator.ValidationException(messages[4]);
        } catch (TransferAccessException e) {
            logError(messages[5], e);
            throw new Validator.ValidationException(messages[1]);
        } catch (OperationFailedException e) {
            logError(messages[5], e);
            throw new Validator.ValidationException(messages[7]);
        } catch (AdHocTransferException | SubsystemException e) {
            logError(messages[5], e);
            throw new Validator.ValidationException(messages[3]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
        return null;
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        EmailServiceConfiguration emailConfig = context.server.emailServiceConfig.get();

        if (data.sender == null || data.sender.isEmpty()) {
            data.sender = emailConfig.isEnabled() ?
                emailConfig.getSender() :
                emailConfig.getAllowedSenders().stream().findFirst().orElse(null);
        }

        return data;
    }

    private void validate(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();

        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(data.paths);
        validator.assertSenderValid(data.sender);
        validator.assertSenderAllowed(data.sender, context);
        validator.assertRecipientEmailValid(data.recipients, context);
        validator.assertSubjectValid(data.subject);
        if (passwordBypassAllowed && data.isExcludePasswordFromEmail()) {
            if (context.user.isAnonymousAdHocTransferAllowed()) {
                return;
            }
        }
        validator.assertPasswordValid(data.password, data.isGenerateRandomPassword(), context);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData data) {
        AdHocTransferDetails transferDetails = new AdHocTransferDetails();

        transferDetails.setFiles(data.paths);
        transferDetails.setSender(data.sender);
        transferDetails.setReplyTo(data.replyTo);
        transferDetails.setRecipients(data.recipients);
        transferDetails.setCcRecipients(data.ccRecipients);
        transferDetails.setBccRecipients(data.bccRecipients);
        transferDetails.setSubject(data.subject);
        transferDetails.setMessage(data.message);
        transferDetails.setExpireAfterDays(data.expireAfterDays);
        transferDetails.setMaxDownloads(data.maxDownloads);
        transferDetails.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
        if (data.password != null){
            transferDetails.setPassword(data.password.toCharArray());
        } else {
            transferDetails.setPassword(new char[0]);
        }
        transferDetails.setGenerateRandomPassword(data.isGenerateRandomPassword());
        transferDetails.setExcludePasswordFromEmail(data.isExcludePasswordFromEmail());
        transferDetails.setServerName(this.serverName);
        transferDetails.setServerPort(this.serverPort);
        transferDetails.setSecure(this.secure);
        transferDetails.setMultipartEmail(data.multipartEmail);
        transferDetails.setHtmlTemplate(data.htmlTemplate);
        transferDetails.setTextTemplate(data.textTemplate);

        return transferDetails;
    }

    private void logError(String str, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, str, e);
        }
    }
}
