package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferFailure;
import com.elrorio.inet.mft.operation.TransferRejection;
import com.elrorio.inet.mft.operation.TransferFault;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.SubsystemFailure;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class ShareFilesInternalInteractor implements Interactor<EmailFileData, Void> {

    private final String serverName;
    private final int serverPort;
    private final boolean secure;
    private final Logger logger;
    private static final String[] STRINGS;

    // Decodes the class's string table from its encoded chunks.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        int key = 2;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 110;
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
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\'';
            position = -1;
            key = 64;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public ShareFilesInternalInteractor(HttpServletRequest request) {
        this.serverName = request.getServerName();
        this.serverPort = request.getServerPort();
        this.secure = request.isSecure();
        this.logger = Logger.getLogger(STRINGS[7]);
    }

    @Override
    public Void call(EmailFileData fileData, OperationContext context) throws OperationException, ValidationException {
        try {
            adjustSender(fileData, context);
            validate(fileData, context);
            AdHocTransferDetails transferDetails = transferDetailsFor(fileData, context);
            context.server.adHocTransferService.sendTransfer(context.user.domainName(), context.operationService, context.operationContext, transferDetails);
            return null;
        } catch (ValidationException ve) {
            throw ve;
        } catch (SubsystemFailure e) {
            logError(STRINGS[6], e);
            throw new ValidationException(STRINGS[8]);
        } catch (TransferFailure e) {
            logError(STRINGS[5], e);
            throw new ValidationException(STRINGS[1]);
        } catch (TransferFault e) {
            logError(STRINGS[5], e);
            throw new ValidationException(STRINGS[2]);
        } catch (TransferRejection e) {
            logError(STRINGS[5], e);
            throw new ValidationException(STRINGS[3]);
        } catch (RemoteOperationException e) {
            logError(STRINGS[5], e);
            throw new ValidationException(STRINGS[4]);
        } catch (OperationException2 | SubsystemException e) {
            logError(STRINGS[5], e);
            throw new ValidationException(STRINGS[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private EmailFileData adjustSender(EmailFileData fileData, OperationContext context) {
        fileData.sender = context.server.senderSource.get().getSender();
        return fileData;
    }

    private void validate(EmailFileData fileData, OperationContext context) throws OperationException, ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(fileData.paths);
        validator.assertSenderValid(fileData.sender);
        validator.assertRecipientAccountValid(fileData.recipients, context);
        if (fileData.ccRecipients != null && fileData.ccRecipients.length != 0)
            validator.assertRecipientAccountValid(fileData.ccRecipients, context);
        if (fileData.bccRecipients != null && fileData.bccRecipients.length != 0)
            validator.assertRecipientAccountValid(fileData.bccRecipients, context);
        validator.assertSubjectValid(fileData.subject);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData emailFileData, OperationContext context) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(emailFileData.paths);
        details.setSender(emailFileData.sender);
        details.setReplyTo(emailFileData.replyTo);
        details.setRecipients(emailFileData.recipients);
        details.setCcRecipients(emailFileData.ccRecipients);
        details.setBccRecipients(emailFileData.bccRecipients);
        details.setSubject(emailFileData.subject);
        details.setMessage(emailFileData.message);
        details.setExpireAfterDays(emailFileData.expireAfterDays);
        details.setMaxDownloads(emailFileData.maxDownloads);
        details.setDeleteAfterMaxDownloads(emailFileData.deleteAfterMaxDownloads);
        details.setExcludePasswordFromEmail(true);
        details.setServerName(serverName);
        details.setServerPort(serverPort);
        details.setSecure(secure);
        return details;
    }


    private void logError(String error, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, error, throwable);
        }
    }
}
