package com.elrorio.inet.mft.transport.web.accounts.register;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.FindSelfRegistrationConfigRequest;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.DomainNameListener;
import com.elrorio.inet.mft.PasswordComplianceChecker;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.EventException;

import java.util.Arrays;

public class Validator {

    private static final int REGISTRATION_DISABLED  = 0;
    private static final int DOMAIN_NOT_FOUND       = 1;
    private static final int BAD_FORM_DATA          = 2;
    private static final int PASSWORDS_DO_NOT_MATCH = 3;
    private static final int INVALID_EMAIL_ADDRESS  = 4;
    private static final int TERMS_AND_CONDITIONS   = 5;

    private static final String[] errorKeys = getErrorKeys();

    private static String[] getErrorKeys() {
        String[] fs = new String[6];
        fs[0] = decode("");
        fs[1] = decode("");
        fs[2] = decode("");
        fs[3] = decode("");
        fs[4] = decode("");
        fs[5] = decode("");
        return fs;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean validationBypassed = false;

    private final RequestContext context;

    public Validator(RequestContext context) {
        Assert.notNull(context);

        this.context = context;
    }

    public void validate(SignUpForm form, ResponseResult result) {
        validateAgreement(form, result);

        if (result.isSuccess()) {
            validateDomain(form, result);
            validateRegistrationEnabled(form, result);
            validateEmailAddress(form, result);
        }
        if (result.isSuccess()) {
            validateLogin(form, result);
            validatePassword(form, result);
        }
    }

    private void validateAgreement(SignUpForm form, ResponseResult result) {
        if (!form.termsAgreed) {
            result.setErrorKey(errorKeys[TERMS_AND_CONDITIONS]);
        }
    }

    private void validateDomain(SignUpForm form, ResponseResult result) {
        if (findDomain(form.domain) == null) {
            result.setErrorKey(errorKeys[DOMAIN_NOT_FOUND], form.domain);
        }
    }

    private void validateRegistrationEnabled(SignUpForm form, ResponseResult result) {
        SelfRegistrationConfiguration config = findConfiguration(form.domain);

        if (config == null || !config.isEnabled()) {
            result.setErrorKey(errorKeys[REGISTRATION_DISABLED], form.domain);
        }
    }

    private void validateLogin(SignUpForm form, ResponseResult result) {
        if (accountExists(findDomain(form.domain), form.login)) {
            result.setErrorKey(errorKeys[DOMAIN_NOT_FOUND], form.login);
        }
    }

    private boolean accountExists(Domain domain, String login) {
        return domain != null && findAccount(domain, login) != null;
    }

    private void validateEmailAddress(SignUpForm form, ResponseResult result) {
        if (!form.emailAddress.isValid()) {
            result.setErrorKey(errorKeys[INVALID_EMAIL_ADDRESS]);
        }
    }

    private void validatePassword(SignUpForm form, ResponseResult result) {
        if (!Arrays.equals(form.password, form.confirmPassword)) {
            result.setErrorKey(errorKeys[PASSWORDS_DO_NOT_MATCH]);
        } else try {
            Domain domain = findDomain(form.domain);
            char[] password = form.password;
            PasswordComplianceChecker checker = new PasswordComplianceChecker(domain, null, new String(password));
            checker.check();

        } catch (NonCompliantPasswordException nonCompliantPasswordException) {
            formatNonCompliantError(nonCompliantPasswordException, result);
        } catch (Exception e) {
            result.setErrorKey(errorKeys[BAD_FORM_DATA]);
        }
    }

    private void formatNonCompliantError(NonCompliantPasswordException nonCompliantPasswordException, ResponseResult result) {
        TaggedProperties properties = WebTools.getJstlAwareProperties(context.getRequest(), context.getDomainResources());
        PasswordComplianceErrorKeyResolver resolver = new PasswordComplianceErrorKeyResolver();
        NonCompliantPasswordErrorFormat format = new NonCompliantPasswordErrorFormat(properties, resolver);
        format.format(nonCompliantPasswordException.getViolation(),
                nonCompliantPasswordException.getRequiredLength(),
                nonCompliantPasswordException.getActualLength(),
                nonCompliantPasswordException.getRequiredSymbolTypes(),
                nonCompliantPasswordException.getActualSymbolTypes(),
                result);
    }

    private Domain findDomain(final String domainName) {
        try {
            return context.postApplicationRequest(new DomainNameListener(domainName)).getDomain();
        } catch (EventException e) {
            return null;
        }
    }

    private Account findAccount(Domain domain, String login) {
        try {
            AccountLookupRequest lookupRequest = new AccountLookupRequest(login);
            return domain.postRequest(lookupRequest).getAccount();
        } catch (EventException e) {
            return null;
        }
    }

    private SelfRegistrationConfiguration findConfiguration(final String domainName) {
        try {
            return context.postApplicationRequest(new FindSelfRegistrationConfigRequest(domainName)).getConfiguration();
        } catch (EventException e) {
            return null;
        }
    }

    private static class PasswordComplianceErrorKeyResolver implements NonCompliantPasswordErrorFormat.ErrorKeyResolver {

        private static final String[] messageKeys = getMessageKeys();

        private static String[] getMessageKeys() {
            String[] fs = new String[8];
            fs[0] = decode("");
            fs[1] = decode("");
            fs[2] = decode("");
            fs[3] = decode("");
            fs[4] = decode("");
            fs[5] = decode("");
            fs[6] = decode("");
            fs[7] = decode("");
            return fs;
        }

        // XORs each character with a repeating five-value key
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 83;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 69;
                        break;
                    case 3:
                        key = 46;
                        break;
                    default:
                        key = 46;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public String nonCompliantFull() {
            return messageKeys[4];
        }

        @Override
        public String nonCompliantLength() {
            return messageKeys[3];
        }

        @Override
        public String nonCompliantSymbols() {
            return messageKeys[6];
        }

        @Override
        public String symbolsLowercase() {
            return messageKeys[2];
        }

        @Override
        public String symbolsUppercase() {
            return messageKeys[7];
        }

        @Override
        public String symbolsNumeric() {
            return messageKeys[0];
        }

        @Override
        public String symbolsNonAlphaNumeric() {
            return messageKeys[1];
        }

        @Override
        public String unknown() {
            return messageKeys[5];
        }

    }

}
