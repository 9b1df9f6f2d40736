package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.OperationAllowedRequest;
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
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AdHocTransferValidator implements Validator {

    private static final String[] strings;

    static {
        String[] decoded = new String[19];
        int index = decodeChunks("", '+', 95, decoded, 0);
        decodeChunks("", '$', 7, decoded, index);
        strings = decoded;
    }

    private final Logger logger;

    public AdHocTransferValidator() {
        logger = Logger.getLogger(strings[8]);
    }

    // Each chunk after the first is preceded by a char holding its length; chunk chars are XOR-masked.
    private static int decodeChunks(String data, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ maskFor(position)));
                position++;
            } while (position < chars.length);
            target[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return index;
            }
            chunkLength = data.charAt(offset);
            offset++;
        }
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 59;
            case 1:
                return 73;
            case 2:
                return 109;
            case 3:
                return 83;
            case 4:
                return 120;
            case 5:
                return 55;
            default:
                return 98;
        }
    }

    public void assertPermissionGranted(User user) throws OperationException {
        if (!user.role().allows(User.Permission.AD_HOC_ACTIVITY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertServiceEnabled(OperationContext context) throws ValidationException {
        try {
            Validator.Util.assertIsTrue(isEmailTransferEnabled(context), strings[17]);
        } catch (Exception e) {
            throw new ValidationException(strings[9]);
        }
    }

    public void assertTransferAllowed(OperationContext context) throws OperationException {
        if (!isEmailTransferAllowed(context)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertSenderValid(String email) throws ValidationException {
        Validator.Util.assertEmailValid(email, strings[16]);
    }

    public void assertRecipientEmailValid(String[] emails, OperationContext context) throws ValidationException, OperationException {
        boolean notEmpty;
        Validator.Util.assertNotNull(emails, strings[1]);
        notEmpty = emails.length != 0;

        Validator.Util.assertIsTrue(notEmpty, strings[5]);

        for (String email : emails) {
            Validator.Util.assertEmailValid(email, strings[5]);
        }

        validateRecipientRules(emails, context);
    }

    public void assertRecipientAccountValid(String[] ids, OperationContext context) throws ValidationException, OperationException {
        Validator.Util.assertNotNull(ids, strings[5]);
        Validator.Util.assertIsTrue(ids.length != 0, strings[5]);
        for (String id : ids) {
            try {
                Account account = context.user.accountFor(id);
                if (account.getEmailAddress() != null) {
                    Validator.Util.assertEmailValid(account.getEmailAddress(), strings[5]);
                }
            } catch (OperationException e) {
                Validator.Util.fail(strings[5], id);
            }
        }
    }

    public void assertSubjectValid(String subject) throws ValidationException {
        Validator.Util.assertStringValid(subject, strings[15]);
        try {
            EmailTemplate.format(subject, new HashMap());
        } catch (TemplateFormatException e) {
            Validator.Util.fail(strings[4]);
        }
    }

    public void assertPathsValid(String... paths) throws ValidationException {
        Validator.Util.assertNotNull(paths, strings[0]);
        List<String> pathList = Arrays.asList(paths);
        assertPathsValid(pathList);
    }

    public void assertPathsValid(List<String> paths) throws ValidationException {
        boolean notEmpty;
        Validator.Util.assertNotNull(paths, strings[14]);
        notEmpty = !paths.isEmpty();

        Validator.Util.assertIsTrue(notEmpty, strings[14]);

        for (String path : paths) {
            Validator.Util.assertStringValid(path, strings[14]);
        }
    }

    public void assertPasswordValid(String password, boolean generatePassword, OperationContext context) throws ValidationException {
        if (generatePassword) {
            return;
        }

        if (isRequestPasswordFromUser(context)) {
            Validator.Util.assertStringValid(password, strings[11]);
        }

        if (password == null || password.isEmpty()) {
            return;
        }

        PasswordValidator validator = new PasswordValidator();
        validator.assertPasswordCompliant(password, context.user.domainName(), context);
    }

    public void assertManagedTransfer(String transferId, User user) throws OperationException, ValidationException {
        assertPermissionGranted(user);
        Validator.Util.assertStringValid(transferId, strings[18]);
        try {
            user.adHocTransferFor(transferId);
        } catch (OperationException.EntityNotFoundException e) {
            Validator.Util.fail(strings[6], transferId);
        }
    }

    public void assertTransferObjectsValid(Set<String> transferObjects) throws ValidationException {
        boolean notEmpty;
        Validator.Util.assertNotNull(transferObjects, strings[12]);
        notEmpty = !transferObjects.isEmpty();

        Validator.Util.assertIsTrue(notEmpty, strings[10]);
        for (String transferObject : transferObjects) {
            Validator.Util.assertStringValid(transferObject, strings[10]);
        }
    }

    public void assertExpirationDateValid(Long expirationDate) throws ValidationException {
        boolean validDate;
        Validator.Util.assertNotNull(expirationDate, strings[2]);
        validDate = expirationDate > System.currentTimeMillis();

        Validator.Util.assertIsTrue(validDate, strings[3]);
    }

    private void validateRecipientRules(String[] emails, OperationContext context) throws OperationException, ValidationException {
        try {
            EmailServiceConfiguration emailConfiguration = context.server.emailService.configuration();

            List<Contact> contacts = context.server.contactService.contactsFor(context.user.domainName(), PageRequest.allRecords(), context.user.tags()).getRecords();
            List<RecipientRule> recipientRules = new ArrayList<>();
            recipientRules.add(new PublicContactRule(contacts, emailConfiguration.isPublicContactRecipientsAllowed()));
            recipientRules.add(new TopLevelDomainRule(emailConfiguration.getAllowedTopLevelDomains(), emailConfiguration.isTopLevelDomainRecipientsAllowed()));

            for (RecipientRule rule : recipientRules) {
                for (String email : emails) {
                    boolean approved = rule.recipientApproved(new EmailAddress(email));
                    if (!approved) {
                        throw new ValidationException(strings[13], email);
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
        boolean allowed;
        try {
            context.eventContext.post(new OperationAllowedRequest());
            allowed = true;
        } catch (Exception e) {
            allowed = false;
            logError(strings[7], e);
        }

        return allowed;
    }

    private boolean isRequestPasswordFromUser(OperationContext context) {
        return context.server.passwordRequestSetting.isEnabled();
    }

    private boolean isEmailTransferEnabled(OperationContext context) throws Exception {

        EmailServiceConfiguration emailConfiguration = context.server.emailService.configuration();

        if (!emailConfiguration.isEnableAdHocTransfer()) {
            return false;
        }

        if (!context.server.domainService.domainFor(context.user.domainName()).isEmailFileTransferEnabled()) {
            return false;
        }

        boolean adHocTransferEnabledForUser = context.user.isAdHocTransferEnabled();
        if (!adHocTransferEnabledForUser) {
            return false;
        }

        return true;
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private interface RecipientRule {
        boolean recipientApproved(EmailAddress emailAddress);
    }

    public static class PublicContactRule implements RecipientRule {
        private final Collection<Contact> contacts;
        private final boolean allowed;

        private PublicContactRule(Collection<Contact> contacts, boolean allowed) {
            this.contacts = contacts;
            this.allowed = allowed;
        }

        @Override
        public boolean recipientApproved(EmailAddress emailAddress) {
            boolean notAPublicRecipient = true;
            for (Contact contact : contacts) {
                boolean isPublic = contact.isPublic();
                if (isPublic && contact.getEmail().equals(emailAddress.getEmail())) {
                    return allowed;
                }
            }

            return notAPublicRecipient;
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
        public boolean recipientApproved(EmailAddress emailAddress) {
            String targetDomain = emailAddress.getDomain();
            boolean associatedWithADomain = false;
            for (String domain : topLevelDomains) {
                associatedWithADomain = targetDomain.endsWith(domain);
                if (associatedWithADomain) {
                    return allowed;
                }
            }

            return !associatedWithADomain;
        }
    }
}
