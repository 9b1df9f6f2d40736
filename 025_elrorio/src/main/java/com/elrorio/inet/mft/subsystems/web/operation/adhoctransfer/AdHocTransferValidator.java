package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.AdHocTransferEvent;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferValidator implements Validator {

    private final Logger logger = Logger.getLogger(messages[8]);
    private static String[] flowGuard;
    private static final String[] messages;

    static {
        String[] decoded = new String[18];
        String[] guard = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '$';
        int position = -1;
        int key = 38;
        boolean lastBlock = false;
        setFlowGuard(guard);
        // Messages are stored as two encoded blocks of length-prefixed chunks
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 121;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else if (!lastBlock) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '*';
                position = -1;
                key = 33;
                lastBlock = true;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    public void assertPermissionGranted(User user) throws OperationException {
        if (!user.role().allows(User.Permission.AD_HOC_ACTIVITY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertServiceEnabled(OperationContext context) throws ValidationException {
        try {
            Util.assertIsTrue(isEmailTransferEnabled(context), messages[13]);
        } catch (Exception e) {
            throw new ValidationException(messages[5]);
        }
    }

    public void assertTransferAllowed(OperationContext context) throws OperationException {
        if (!isEmailTransferAllowed(context)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertSenderValid(String sender) throws ValidationException {
        Util.assertEmailValid(sender, messages[15]);
    }

    public void assertRecipientValid(String[] recipients, OperationContext context) throws ValidationException, OperationException {
        Util.assertNotNull(recipients, messages[12]);
        assertRecipientValid(Arrays.asList(recipients), context);
    }

    public void assertRecipientValid(List<String> recipients, OperationContext context) throws OperationException, ValidationException {
        Util.assertNotNull(recipients, messages[7]);
        Util.assertIsTrue(!recipients.isEmpty(), messages[12]);
        for (String recipient : recipients) {
            Util.assertEmailValid(recipient, messages[12]);
        }
        validateRecipientRules(recipients, context);
    }

    public void assertSubjectValid(String subject) throws ValidationException {
        Util.assertStringValid(subject, messages[16]);
    }

    public void assertPathsValid(String... paths) throws ValidationException {
        Util.assertNotNull(paths, messages[17]);
        assertPathsValid(Arrays.asList(paths));
    }

    public void assertPathsValid(List<String> paths) throws ValidationException {
        Util.assertNotNull(paths, messages[10]);
        Util.assertIsTrue(!paths.isEmpty(), messages[10]);
        for (String path : paths) {
            Util.assertStringValid(path, messages[10]);
        }
    }

    public void assertPasswordValid(String password, PasswordProtection passwordProtection, OperationContext context) throws ValidationException {
        if (PasswordProtection.RANDOM == passwordProtection) {
            return;
        }
        if (isRequestPasswordFromUser(context)) {
            Util.assertStringValid(password, messages[9]);
        }
        if (password != null && !password.isEmpty()) {
            new PasswordValidator().assertPasswordCompliant(password, context.user.domainName(), context);
        }
    }

    public void assertManagedTransfer(String managedTransferName, User user) throws OperationException, ValidationException {
        assertPermissionGranted(user);
        Util.assertStringValid(managedTransferName, messages[0]);
        try {
            user.adHocTransferFor(managedTransferName);
        } catch (OperationException.EntityNotFoundException e) {
            Util.fail(messages[2], managedTransferName);
        }
    }

    public void assertTransferObjectsValid(Set<String> transferObjects) throws ValidationException {
        Util.assertNotNull(transferObjects, messages[6]);
        Util.assertIsTrue(!transferObjects.isEmpty(), messages[3]);
        for (String transferObject : transferObjects) {
            Util.assertStringValid(transferObject, messages[3]);
        }
    }

    public void assertExpirationDateValid(Long expirationDate) throws ValidationException {
        Util.assertNotNull(expirationDate, messages[1]);
        Util.assertIsTrue(expirationDate > System.currentTimeMillis(), messages[11]);
    }

    private void validateRecipientRules(List<String> recipients, OperationContext context) throws OperationException, ValidationException {
        try {
            EmailServiceConfiguration configuration = context.server.emailService.configuration();
            List<Contact> publicContacts = context.server.contactService.contactsFor(context.user.domainName(), PageRequest.allRecords(), context.user.tags()).getRecords();
            Collection<RecipientRule> rules = new ArrayList<RecipientRule>();
            rules.add(new PublicContactRule(publicContacts, configuration.isPublicContactRecipientsAllowed()));
            rules.add(new TopLevelDomainRule(configuration.getAllowedTopLevelDomains(), configuration.isTopLevelDomainRecipientsAllowed()));
            for (RecipientRule rule : rules) {
                for (String recipient : recipients) {
                    boolean recipientApproved = rule.recipientApproved(new EmailAddress(recipient));
                    if (!recipientApproved) {
                        throw new ValidationException(messages[4], recipient);
                    }
                }
            }
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private boolean isEmailTransferAllowed(OperationContext context) {
        try {
            context.eventContext.post(new AdHocTransferEvent());
            return true;
        } catch (Exception e) {
            logError(messages[14], e);
            return false;
        }
    }

    private boolean isRequestPasswordFromUser(OperationContext context) {
        return context.server.adHocTransferService.requestPasswordFromUser();
    }

    private boolean isEmailTransferEnabled(OperationContext context) throws Exception {
        if (!context.server.emailService.configuration().isEnableAdHocTransfer()) {
            return false;
        }

        if (!context.server.domainService.domainFor(context.user.domainName()).isEmailFileTransferEnabled()) {
            return false;
        }

        if (!context.user.adHocTransferAllowed()) {
            return false;
        }
        return true;
    }

    private void logError(String msg, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg, throwable);
        }

    }

    public static void setFlowGuard(String[] flowGuard) {
        AdHocTransferValidator.flowGuard = flowGuard;
    }

    public static String[] getFlowGuard() {
        return flowGuard;
    }

    private interface RecipientRule {
        boolean recipientApproved(EmailAddress emailAddress);
    }

    public static class TopLevelDomainRule implements RecipientRule {
        private final Collection<String> topLevelDomains;
        private final boolean allowed;

        private TopLevelDomainRule(Collection<String> topLevelDomains, boolean allowed) {
            this.topLevelDomains = topLevelDomains;
            this.allowed = allowed;
        }

        @Override
        public boolean recipientApproved(EmailAddress recipient) {
            String recipientHost = recipient.getDomain();
            for (String topLevelDomain : topLevelDomains) {
                if (recipientHost.endsWith(topLevelDomain)) {
                    return allowed;
                }
            }
            return true;
        }
    }

    public static class PublicContactRule implements RecipientRule {
        private final Collection<Contact> contacts;
        private final boolean allowed;

        private PublicContactRule(Collection<Contact> contacts, boolean allowed) {
            this.contacts = contacts;
            this.allowed = allowed;
        }

        @Override
        public boolean recipientApproved(EmailAddress recipient) {
            for (Contact contact : contacts) {
                boolean publicContact = contact.isPublic();
                if (publicContact && contact.getEmail().equals(recipient.getEmail())) {
                    return allowed;
                }
            }
            return true;
        }
    }

}
