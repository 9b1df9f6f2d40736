package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.OperationPermissionCheck;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.inet.mftserver.adapter.EmailTemplate;
import com.elrorio.inet.mftserver.adapter.TemplateFormatException;
import com.elrorio.inet.vfs.Account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferValidator implements Validator {

    private static final String[] STRINGS;

    // Decodes the string table: length-prefixed chunks, each XOR-masked with a per-part key
    static {
        String[] strings = new String[19];
        int count = 0;
        int[] mask = {26, 98, 83, 127, 53, 124, 108};
        String data = "";
        int key = 3;
        int length = ',';
        int pos = 0;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int k = 0;
            do {
                chars[k] ^= key ^ mask[k % 7];
                k++;
            } while (k < chars.length);
            strings[count++] = new String(chars).intern();
            pos += length;
            if (pos < data.length()) {
                length = data.charAt(pos);
                pos++;
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            key = 47;
            length = ' ';
            pos = 0;
            secondPart = true;
        }
        STRINGS = strings;
    }

    private final Logger logger = Logger.getLogger(STRINGS[6]);

    public void assertPermissionGranted(User user) throws OperationException {
        if(!user.role().allows(User.Permission.AD_HOC_ACTIVITY_CONTROL)){
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertServiceEnabled(OperationContext operationContext) throws ValidationException {
        try {
            Util.assertIsTrue(isEmailTransferEnabled(operationContext), STRINGS[5]);
        } catch (Exception e) {
            throw new ValidationException(STRINGS[8]);
        }
    }

    public void assertTransferAllowed(OperationContext operationContext) throws OperationException {
        if(!isEmailTransferAllowed(operationContext)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertSenderValid(String sender) throws ValidationException {
        Util.assertEmailValid(sender, STRINGS[10]);
    }

    public void assertRecipientEmailValid(String[] recipients, OperationContext operationContext) throws ValidationException, OperationException {
        Util.assertNotNull(recipients, STRINGS[0]);

        Util.assertIsTrue(recipients.length != 0, STRINGS[0]);

        for (String recipient : recipients) {
            Util.assertEmailValid(recipient, STRINGS[0]);
        }


        validateRecipientRules(recipients, operationContext);
    }

    public void assertRecipientAccountValid(String[] recipients, OperationContext operationContext) throws ValidationException, OperationException {
        Util.assertNotNull(recipients, STRINGS[9]);
        Util.assertIsTrue(recipients.length != 0, STRINGS[0]);
        for (String recipient : recipients) {
            try {
                Account account = operationContext.user.accountFor(recipient);
                if(account.getEmailAddress() != null) {
                    Util.assertEmailValid(account.getEmailAddress(), STRINGS[0]);
                }
            } catch (OperationException e) {
                Util.fail(STRINGS[0], recipient);
            }

        }
    }

    public void assertSubjectValid(String subject) throws ValidationException {
        Util.assertStringValid(subject, STRINGS[7]);
        try {
            EmailTemplate.format(subject, new HashMap<>());
        } catch (TemplateFormatException e) {
            Util.fail(STRINGS[1]);
        }
    }

    public void assertPathsValid(String... paths) throws ValidationException {
        Util.assertNotNull(paths, STRINGS[16]);

        assertPathsValid(Arrays.asList(paths));
    }

    public void assertPathsValid(List<String> paths) throws ValidationException {
        Util.assertNotNull(paths, STRINGS[4]);

        Util.assertIsTrue(!paths.isEmpty(), STRINGS[16]);

        for (String path : paths) {
            Util.assertStringValid(path, STRINGS[16]);
        }
    }

    public void assertPasswordValid(String password, boolean useDefaultPassword, OperationContext operationContext) throws ValidationException {
        if (useDefaultPassword) {
            return;
        }

        if (isRequestPasswordFromUser(operationContext)) {
            Util.assertStringValid(password, STRINGS[12]);
        }

        if (password != null && !password.isEmpty()) {
            new PasswordValidator().assertPasswordCompliant(password, operationContext.user.domainName(), operationContext);
        }
    }

    public void assertManagedTransfer(String objectID, User user) throws OperationException, ValidationException {
        assertPermissionGranted(user);

        Util.assertStringValid(objectID, STRINGS[15]);

        try {
            user.adHocTransferFor(objectID);
        } catch(OperationException.EntityNotFoundException e) {
            Util.fail(STRINGS[13], objectID);
        }
    }

    public void assertTransferObjectsValid(Set<String> objectIDs) throws ValidationException {
        Util.assertNotNull(objectIDs, STRINGS[17]);

        Util.assertIsTrue(!objectIDs.isEmpty(), STRINGS[11]);

        for (String objectID : objectIDs) {
            Util.assertStringValid(objectID, STRINGS[11]);
        }
    }

    public void assertExpirationDateValid(Long expirationDate) throws ValidationException {
        Util.assertNotNull(expirationDate, STRINGS[14]);

        Util.assertIsTrue(expirationDate > System.currentTimeMillis(), STRINGS[3]);
    }

    private void validateRecipientRules(String[] recipients, OperationContext operationContext) throws OperationException, ValidationException {
        try {
            EmailServiceConfiguration emailConfig = operationContext.server.emailServiceManager.getConfiguration();

            List<Contact> publicContacts = operationContext.server.contactManager.contactsFor(operationContext.user.domainName(), PageRequest.allRecords(), operationContext.user.tags()).getRecords();
            List<RecipientRule> rules = new ArrayList<RecipientRule>();
            rules.add(new PublicContactRule(publicContacts, emailConfig.isPublicContactRecipientsAllowed()));
            rules.add(new TopLevelDomainRule(emailConfig.getAllowedTopLevelDomains(), emailConfig.isTopLevelDomainRecipientsAllowed()));

            for (RecipientRule rule : rules) {
                for (String recipient : recipients) {
                    boolean recipientApproved = rule.recipientApproved(new EmailAddress(recipient));
                    if (!recipientApproved) {
                        throw new ValidationException(STRINGS[2], recipient);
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
            context.eventContext.post(new OperationPermissionCheck());
        } catch (Exception e)  {
            logError(STRINGS[18], e);
            return false;
        }

        return true;
    }

    private boolean isRequestPasswordFromUser(OperationContext operationContext) {
        return operationContext.server.adHocTransferSettings.isRequestPasswordFromUser();
    }

    private boolean isEmailTransferEnabled(OperationContext operationContext) throws Exception {
        try {

            if(!operationContext.server.emailServiceManager.getConfiguration().isEnableAdHocTransfer()) {
                return false;
            }

            if(!operationContext.server.domainManager.domainFor(operationContext.user.domainName()).isEmailFileTransferEnabled()) {
                return false;
            }

            if(!operationContext.user.isAdHocTransferEnabled()) {
                return false;
            }
        } catch (Exception e) {
            throw e;
        }

        return true;
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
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
                if(contact.isPublic() && contact.getEmail().equals(recipient.getEmail())) {
                    return allowed;
                }
            }

            return true;
        }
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
            String recipientDomain = recipient.getDomain();
            for (String tld : topLevelDomains) {
                if (recipientDomain.endsWith(tld)) {
                    return allowed;
                }
            }

            return true;
        }
    }

    private interface RecipientRule {

        boolean recipientApproved(EmailAddress recipient);
    }
}
