package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.BaseOperationException;
import com.elrorio.inet.mft.operation.DetailedOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.operation.WriteOperationException;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.inet.mft.subsystems.SubsystemTransferException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {

    private final Logger logger = Logger.getLogger(SendEmailTransferInteractor.messages[4]);
    private static final String[] messages;

    // Decodes the packed message table: two encoded parts, each a sequence of length-prefixed chunks.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '*';
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '$';
            position = -1;
            key = 109;
            lastPart = true;
        }
        messages = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public Void call(EmailFileData emailFileData,final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            emailFileData = adjustSender(emailFileData, context) ;
            validate(emailFileData, context);
            AdHocTransferDetails transferDetails = transferDetailsFor(emailFileData);
            context.server.adHocTransferService.send( context.user.domainName(), context.operationService,  context.operationContext,transferDetails);
            return null;
        }
        catch (Validator.ValidationException e) {
            throw e;
        }
        catch (SubsystemTransferException e) {
            logError(messages[1], e);
            throw new Validator.ValidationException(messages[3]);
        }
        catch (DetailedOperationException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[0]);
        }
        catch (WriteOperationException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[2]);
        }
        catch (WrappedOperationException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[5]);
        }
        catch (BaseOperationException | SubsystemException e) {
            logError(messages[6], e);
            throw new Validator.ValidationException(messages[7]);
        }
        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private EmailFileData adjustSender(EmailFileData emailFileData, OperationContext context) {
        emailFileData.sender = context.server.mailService.settings().getSender() ;
        return emailFileData ;
    }

    private void validate(final EmailFileData emailFileData, final OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(context);
        validator.assertTransferAllowed(context);
        validator.assertPathsValid(emailFileData.paths);
        validator.assertSenderValid(emailFileData.sender);
        validator.assertRecipientValid(emailFileData.recipients, context);
        validator.assertSubjectValid(emailFileData.subject);
        validator.assertPasswordValid(emailFileData.password, emailFileData.protection, context);
    }

    private AdHocTransferDetails transferDetailsFor(final EmailFileData emailFileData) {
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
        details.setPassword(emailFileData.password!=null ? emailFileData.password.toCharArray() : new char[0]) ;
        details.setGenerateRandomPassword(PasswordProtection.RANDOM == emailFileData.protection);
        details.setExcludePasswordFromEmail(PasswordProtection.CUSTOM == emailFileData.protection);
        details.setServerName(emailFileData.servletRequest.getServerName());
        details.setServerPort(emailFileData.servletRequest.getServerPort());
        details.setSecure(emailFileData.servletRequest.isSecure());
        return details;
    }

    private void logError(String msg, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, t);
        }
    }
}
