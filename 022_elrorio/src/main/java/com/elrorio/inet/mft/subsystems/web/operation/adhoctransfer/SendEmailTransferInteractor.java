package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.filetransfer.AdHocTransferDetails;
import com.elrorio.inet.mft.operation.ConfigurationException;
import com.elrorio.util.EventException;
import com.elrorio.inet.mft.operation.Integrity;
import com.elrorio.inet.mft.operation.TransferException;
import com.elrorio.inet.mft.subsystems.MailException;
import com.elrorio.inet.mft.subsystems.StorageException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SendEmailTransferInteractor implements Interactor<EmailFileData, Void> {
    private final Logger logger = Logger.getLogger(SendEmailTransferInteractor.STRINGS[1]);
    private static final String[] STRINGS;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = ' ';
        int position = -1;
        decode: while (true) {
            int key = 123;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int previousStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] target = chars;
                int currentKey = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int end = remaining;
                        char[] unusedBuffer = target;
                        int unusedKey = currentKey;
                        remaining = end;
                        if (end <= index) {
                            String value = new String(target).intern();
                            int endCopy = remaining;
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break decode;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '*';
                                    position = -1;
                                    break;
                            }
                            key = 71;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] source = target;
                    int at = index;
                    while (true) {
                        char[] out = source;
                        int outIndex = at;
                        int outMask = mask;
                        char original = source[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 71;
                                break;
                            case 1:
                                salt = 29;
                                break;
                            case 2:
                                salt = 87;
                                break;
                            case 3:
                                salt = 90;
                                break;
                            case 4:
                                salt = 25;
                                break;
                            case 5:
                                salt = 16;
                                break;
                            default:
                                salt = 4;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outMask ^ salt));
                        index++;
                        if (currentKey != 0) {
                            ready = 1;
                            break;
                        }
                        mask = currentKey;
                        source = target;
                        at = currentKey;
                    }
                }
            }
        }
    }

    @Override
    public Void call(EmailFileData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            data = adjustSender(data, context);
            validate(data, context);
            AdHocTransferDetails details = transferDetailsFor(data);
            context.operationConfiguration.adHocTransferService.sendEmailTransfer(context.user.domainName(), context.operationService,
                    context.operationContext, details);
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (MailException me) {
            logError(STRINGS[5], me);
            throw new Validator.ValidationException(STRINGS[0]);
        } catch (TransferException te) {
            logError(STRINGS[3], te);
            throw new Validator.ValidationException(STRINGS[6]);
        } catch (Integrity ie) {
            logError(STRINGS[3], ie);
            throw new Validator.ValidationException(STRINGS[7]);
        } catch (ConfigurationException ce) {
            logError(STRINGS[3], ce);
            throw new Validator.ValidationException(STRINGS[4]);
        } catch (EventException | StorageException ee) {
            logError(STRINGS[3], ee);
            throw new Validator.ValidationException(STRINGS[2]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
        return null;
    }

    private EmailFileData adjustSender(EmailFileData data, OperationContext context) {
        data.sender = context.operationConfiguration.emailSettingsStore.load().getSender();
        return data;
    }

    private void validate(EmailFileData d, OperationContext c) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();
        validator.assertServiceEnabled(c);
        validator.assertTransferAllowed(c);
        validator.assertPathsValid(d.paths);
        validator.assertSenderValid(d.sender);
        validator.assertRecipientValid(d.recipients, c);
        validator.assertSubjectValid(d.subject);
        validator.assertPasswordValid(d.password, d.protection, c);
    }

    private AdHocTransferDetails transferDetailsFor(EmailFileData d) {
        AdHocTransferDetails details = new AdHocTransferDetails();
        details.setFiles(d.paths);
        details.setSender(d.sender);
        details.setReplyTo(d.replyTo);
        details.setRecipients(d.recipients);
        details.setCcRecipients(d.ccRecipients);
        details.setBccRecipients(d.bccRecipients);
        details.setSubject(d.subject);
        details.setMessage(d.message);
        details.setExpireAfterDays(d.expireAfterDays);
        details.setMaxDownloads(d.maxDownloads);
        details.setDeleteAfterMaxDownloads(d.deleteAfterMaxDownloads);
        details.setPassword((d.password != null) ? d.password.toCharArray() : new char[] {});
        details.setGenerateRandomPassword(PasswordProtection.RANDOM == d.protection);
        details.setExcludePasswordFromEmail(PasswordProtection.CUSTOM == d.protection);
        details.setServerName(d.servletRequest.getServerName());
        details.setServerPort(d.servletRequest.getServerPort());
        details.setSecure(d.servletRequest.isSecure());
        return details;
    }

    private void logError(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, t);
    }
}
