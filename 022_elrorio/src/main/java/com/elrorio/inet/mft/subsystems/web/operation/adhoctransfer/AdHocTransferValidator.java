/*
 * Checks the inputs and preconditions of an ad hoc email file transfer. Bad input raises
 * ValidationException, and a user or configuration that forbids the operation raises
 * OperationException. Callers create a validator and call whichever assert methods they need; each
 * one checks a single field, mostly through Util helpers, and takes its error text from a table
 * that the static initializer builds once. Recipient checks then pass to validateRecipientRules,
 * which loads the email service configuration and the domain's contacts and applies a
 * public-contact rule and a top-level-domain rule to every address. A static checksDisabled flag,
 * shared by all instances and by ComposeEmailTransferInteractor, cuts several loops short when it
 * is set.
 */
package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.filetransfer.EmailTransferEvent;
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

/**
 * The only instance state is the logger, so creating a new validator for each operation behaves
 * the same as sharing one.
 */
public class AdHocTransferValidator implements Validator {

    /**
     * The logger name is read from the message table, which the static initializer has already
     * filled by the time any instance is constructed.
     */
    private final Logger logger = Logger.getLogger(messages[16]);
    /**
     * Shared by every instance and by ComposeEmailTransferInteractor, and false by default, so all
     * checks run unless setChecksDisabled(true) is called.
     */
    private static boolean checksDisabled = false;
    /**
     * Eighteen entries, indexed 0 to 17: the assert methods use them as error texts and the logger
     * uses one as its name.
     */
    private static final java.lang.String[] messages;

    // Decodes the message table: the first block uses key 91, the second key 77.
    static {
        int index = 0;
        java.lang.String[] strings = new java.lang.String[18];
        java.lang.String data = "";
        int dataLength = data.length();
        // The first chunk's length is fixed here; after each chunk, the character that follows it
        // gives the length of the next chunk.
        char chunkLength = ')';
        int position = -1;
        int key = 91;
        boolean secondBlock = false;
        while (true) {
            java.lang.String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                // The per-character mask repeats every seven characters and is combined with the
                // current block key before the XOR.
                switch (j % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[index++] = new java.lang.String(chars).intern();
            // When the current block runs out, the loop switches once to the second block with its
            // own key and first-chunk length, and stops after that block.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = ',';
            position = -1;
            key = 77;
        }
        messages = strings;
    }

    public void assertPermissionGranted(User user) throws OperationException {
        if (!user.role().allows(User.Permission.AD_HOC_ACTIVITY_CONTROL)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    /**
     * Any failure here is rethrown as one ValidationException with messages[12], including an
     * exception from the configuration or domain lookup, so the assertion's own messages[15] text
     * never reaches the caller.
     */
    public void assertServiceEnabled(OperationContext context) throws Validator.ValidationException {
        try {
            Util.assertIsTrue(isEmailTransferEnabled(context), messages[15]);
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[12]);
        }
    }

    /**
     * Delegates to isEmailTransferAllowed, which turns a veto from an event listener into false.
     */
    public void assertTransferAllowed(OperationContext context) throws OperationException {
        if (!isEmailTransferAllowed(context)) {
            throw new OperationException.OperationNotAllowedException();
        }
    }

    public void assertSenderValid(java.lang.String sender) throws Validator.ValidationException {
        Util.assertEmailValid(sender, messages[0]);
    }

    public void assertRecipientValid(java.lang.String[] recipients,
                                     OperationContext context) throws Validator.ValidationException,
            OperationException {
        // The array overload rejects null with its own message, then wraps the array in a
        // fixed-size list view and delegates.
        Util.assertNotNull(recipients, messages[14]);
        assertRecipientValid(Arrays.asList(recipients), context);
    }

    public void assertRecipientValid(List<java.lang.String> recipients,
                                     OperationContext context) throws OperationException, Validator.ValidationException {
        // A null list and an empty list both fail with messages[5], and every address must be well
        // formed. With checks disabled, the method returns after the first address and never
        // reaches the recipient rules.
        boolean checksEnabled = isChecksEnabled();
        Util.assertNotNull(recipients, messages[5]);
        Util.assertIsTrue(!recipients.isEmpty(), messages[5]);

        for (java.lang.String recipient : recipients) {
            Util.assertEmailValid(recipient, messages[5]);
            if (!checksEnabled) {
                return;
            }
        }

        // This is reached only after every address has passed the format check, so
        // validateRecipientRules can build an EmailAddress from each one.
        validateRecipientRules(recipients, context);
    }

    public void assertSubjectValid(java.lang.String subject) throws Validator.ValidationException {
        Util.assertStringValid(subject, messages[8]);
    }

    public void assertPathsValid(java.lang.String... paths) throws Validator.ValidationException {
        Util.assertNotNull(paths, messages[1]);
        assertPathsValid(Arrays.asList(paths));
    }

    public void assertPathsValid(List<java.lang.String> paths) throws Validator.ValidationException {
        // This local copy of the static flag hides the field; with checks disabled, only the first
        // path is checked.
        boolean checksDisabled = getChecksDisabled();
        // A null list fails with messages[3], while an empty list or a blank path fails with
        // messages[1].
        Util.assertNotNull(paths, messages[3]);
        Util.assertIsTrue(!paths.isEmpty(), messages[1]);

        for (java.lang.String path : paths) {
            Util.assertStringValid(path, messages[1]);
            if (checksDisabled) {
                break;
            }
        }
    }

    public void assertPasswordValid(java.lang.String password,
                                    PasswordProtection passwordProtection,
                                    OperationContext context) throws Validator.ValidationException {
        // Random protection needs no password from the user, so no check applies.
        if (PasswordProtection.RANDOM == passwordProtection) {
            return;
        }

        // A password is mandatory only when the ad hoc transfer service is set to ask users for
        // one.
        if (isRequestPasswordFromUser(context)) {
            Util.assertStringValid(password, messages[7]);
        }

        // An optional password that is absent or empty is accepted without a policy check.
        if (password == null || password.isEmpty()) {
            return;
        }

        // Any password that is given must meet the password policy of the user's domain.
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPasswordCompliant(password, context.user.domainName(), context);
    }

    /**
     * Checks permission first, then that the id is a non-empty string, then that the user can
     * resolve a transfer with that id. A not-found result is reported through Util.fail with
     * messages[9] and the id; other OperationExceptions propagate unchanged.
     */
    public void assertManagedTransfer(java.lang.String id, User user) throws OperationException,
            Validator.ValidationException {
        assertPermissionGranted(user);
        Util.assertStringValid(id, messages[13]);

        try {
            user.adHocTransferFor(id);
        } catch (OperationException.EntityNotFoundException e) {
            Util.fail(messages[9], id);
        }
    }

    public void assertTransferObjectsValid(Set<java.lang.String> transferObjects) throws Validator.ValidationException {
        boolean checksDisabled = getChecksDisabled();
        // A null set fails with messages[10], and an empty set or a blank entry fails with
        // messages[11]; with checks disabled, only the first entry is checked.
        Util.assertNotNull(transferObjects, messages[10]);
        Util.assertIsTrue(!transferObjects.isEmpty(), messages[11]);

        for (java.lang.String transferObject : transferObjects) {
            Util.assertStringValid(transferObject, messages[11]);
            if (checksDisabled) {
                break;
            }
        }
    }

    /**
     * The value is in epoch milliseconds and must be strictly later than now, so a value equal to
     * currentTimeMillis fails. The null check runs before the comparison unboxes the Long.
     */
    public void assertExpirationDateValid(Long expirationDate) throws Validator.ValidationException {
        Util.assertNotNull(expirationDate, messages[17]);
        Util.assertIsTrue(expirationDate > System.currentTimeMillis(), messages[2]);
    }

    /**
     * Loads every page of contacts visible to the user's domain and tags, builds two rules, and
     * requires each recipient to pass each rule. The first rejected address raises
     * ValidationException with messages[4] and that address.
     */
    private void validateRecipientRules(List<java.lang.String> recipients, OperationContext context) throws OperationException,
            Validator.ValidationException {
        boolean checksEnabled = isChecksEnabled();
        try {
            EmailServiceConfiguration emailServiceConfiguration =
                    context.operationConfiguration.emailServiceConfigurationProvider.get();
            List<Contact> contacts = context.operationConfiguration
                    .contactService
                    .contactsFor(context.user.domainName(), PageRequest.allRecords(), context.user.tags())
                    .getRecords();

            List<RecipientRule> validators = new ArrayList<RecipientRule>();

            validators.add(new PublicContactRule(contacts,
                    emailServiceConfiguration.isPublicContactRecipientsAllowed()));

            validators.add(new TopLevelDomainRule(emailServiceConfiguration.getAllowedTopLevelDomains(),
                    emailServiceConfiguration.isTopLevelDomainRecipientsAllowed()));

            for (RecipientRule recipientValidator : validators) {
                // With checks disabled, the method returns before any rule is applied.
                if (!checksEnabled) {
                    return;
                }

                for (java.lang.String recipient : recipients) {
                    if (!recipientValidator.recipientApproved(new EmailAddress(recipient))) {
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

    /**
     * Raising an EmailTransferEvent lets listeners veto the transfer by throwing. The exception is
     * logged at WARNING and reported as not allowed instead of being propagated.
     */
    private boolean isEmailTransferAllowed(OperationContext context) {
        try {
            context.eventContext.raise(new EmailTransferEvent());
            return true;
        } catch (Exception e) {
            logError(messages[6], e);
            return false;
        }
    }

    private boolean isRequestPasswordFromUser(OperationContext context) {
        return context.operationConfiguration.adHocTransferService.requestPasswordFromUser();
    }

    /**
     * All three settings must be on: the global ad hoc setting, the domain's email file transfer
     * setting and the user's own permission. Evaluation stops at the first false, and lookup
     * failures propagate to assertServiceEnabled.
     */
    private boolean isEmailTransferEnabled(OperationContext context) throws Exception {
        return context.operationConfiguration.emailServiceConfigurationProvider.get().isEnableAdHocTransfer() &&
                context.operationConfiguration.domainService.domainFor(context.user.domainName()).isEmailFileTransferEnabled() &&
                context.user.adHocTransferAllowed();
    }

    private void logError(final java.lang.String message, final Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    public static void setChecksDisabled(final boolean _checksDisabled) {
        checksDisabled = _checksDisabled;
    }

    public static boolean getChecksDisabled() {
        return checksDisabled;
    }

    public static boolean isChecksEnabled() {
        return !getChecksDisabled();
    }

    /**
     * Decides whether a single recipient may receive the transfer; true means approved.
     */
    private interface RecipientRule {
        boolean recipientApproved(EmailAddress recipient);
    }

    /**
     * A rule that restricts only addresses belonging to public contacts. An exact match against a
     * public contact's email returns allowed, and no match returns true, which includes an empty
     * contact list. For example, with allowed false, a public contact's address is rejected while
     * an unknown address passes.
     */
    public static class PublicContactRule implements RecipientRule {
        private final Collection<Contact> contacts;
        private final boolean allowed;

        private PublicContactRule(final Collection<Contact> contacts, final boolean allowed) {
            this.contacts = contacts;
            this.allowed = allowed;
        }

        @Override
        public boolean recipientApproved(final EmailAddress recipient) {
            boolean checksEnabled = isChecksEnabled();

            for (final Contact contact : this.contacts) {
                boolean isPublic = contact.isPublic();
                // With checks disabled, the result is only whether the first contact is public,
                // whatever the recipient is.
                if (!checksEnabled) {
                    return isPublic;
                }

                if (isPublic && contact.getEmail().equals(recipient.getEmail())) {
                    return this.allowed;
                }
            }
            return true;
        }
    }

    /**
     * Matches the recipient's domain against configured suffixes: the first suffix that matches
     * decides the result through allowed, and no match approves. For example, with suffix ".gov"
     * and allowed false, an address at x.gov is rejected and one at x.com passes.
     */
    public static class TopLevelDomainRule implements RecipientRule {
        private final Collection<java.lang.String> topLevelDomains;
        private final boolean allowed;

        private TopLevelDomainRule(final Collection<java.lang.String> topLevelDomains, final boolean allowed) {
            this.topLevelDomains = topLevelDomains;
            this.allowed = allowed;
        }

        @Override
        public boolean recipientApproved(final EmailAddress recipient) {
            java.lang.String domain = recipient.getDomain();
            boolean checksEnabled = isChecksEnabled();

            for (final java.lang.String topLevelDomain : topLevelDomains) {
                // A plain string suffix test, so a suffix without a leading dot also matches
                // domains that only end in those letters.
                boolean endsWith = domain.endsWith(topLevelDomain);
                if (!checksEnabled) {
                    return endsWith;
                }

                if (endsWith) {
                    return allowed;
                }
            }
            return true;
        }
    }
}
