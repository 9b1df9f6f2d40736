package com.elrorio.inet.mft.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.requests.LoginAllowedRequest;
import com.elrorio.inet.mft.requests.PasswordAllowedRequest;
import com.elrorio.util.event.CommonEventContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PasswordComplianceServiceTest {

    private Domain domain;

    @Before
    public void setUp() {
        domain = new Domain(new CommonEventContext("server"), "sales", "Sales");
    }

    @After
    public void tearDown() {
        domain.destroy();
    }

    private static PasswordComplianceService.Importer rules(final Integer minLength, final boolean classes,
            final boolean denyLogin) {
        return new PasswordComplianceService.Importer() {
            public Integer getMinPasswordLength() { return minLength; }
            public Long getMaxPasswordAge() { return null; }
            public Integer getPasswordExpirationNotificationDays() { return null; }
            public Integer getEqualPasswordsHistoryLength() { return null; }
            public boolean isUppercaseRequired() { return classes; }
            public boolean isLowercaseRequired() { return false; }
            public boolean isNumericRequired() { return classes; }
            public boolean isNonAlphaNumericRequired() { return classes; }
            public boolean isNonCompliantPasswordLoginDenied() { return denyLogin; }
        };
    }

    private void assertRejected(String password) throws Exception {
        try {
            new PasswordAllowedRequest(domain, password.toCharArray()).fire();
            fail(password + " accepted");
        } catch (PasswordAllowedRequest.NonCompliantPasswordException e) {
            assertEquals(Integer.valueOf(8), e.getMinPasswordLength());
            assertTrue(e.isUppercaseRequired() && e.isNumericRequired() && !e.isLowercaseRequired());
        }
    }

    @Test
    public void aNewPasswordMustMeetEveryConfiguredRule() throws Exception {
        new PasswordComplianceService(domain, rules(8, true, false));

        new PasswordAllowedRequest(domain, "Secret 12".toCharArray()).fire();
        assertRejected("Sec 12");
        assertRejected("secret 12");
        assertRejected("Secret ab");
        assertRejected("Secret123");
    }

    @Test
    public void loginIsCheckedAgainstTheRulesOnlyWhenNonCompliantLoginsAreDenied() throws Exception {
        PasswordComplianceService lenient = new PasswordComplianceService(domain, rules(8, false, false));
        new LoginAllowedRequest(domain, null, "short".toCharArray()).fire();
        lenient.destroy();

        new PasswordComplianceService(domain, rules(8, false, true));
        new LoginAllowedRequest(domain, null, "longenough".toCharArray()).fire();
        try {
            new LoginAllowedRequest(domain, null, "short".toCharArray()).fire();
            fail();
        } catch (LoginAllowedRequest.BadPasswordException expected) {
        }
    }

    @Test
    public void aLowercaseLetterCanBeRequiredAndNoMinimumMeansAnyLength() throws Exception {
        new PasswordComplianceService(domain, new PasswordComplianceService.Importer() {
            public Integer getMinPasswordLength() { return null; }
            public Long getMaxPasswordAge() { return null; }
            public Integer getPasswordExpirationNotificationDays() { return null; }
            public Integer getEqualPasswordsHistoryLength() { return null; }
            public boolean isUppercaseRequired() { return false; }
            public boolean isLowercaseRequired() { return true; }
            public boolean isNumericRequired() { return false; }
            public boolean isNonAlphaNumericRequired() { return false; }
            public boolean isNonCompliantPasswordLoginDenied() { return false; }
        });

        new PasswordAllowedRequest(domain, "a".toCharArray()).fire();
        try {
            new PasswordAllowedRequest(domain, "ABC123!".toCharArray()).fire();
            fail("a password without a lowercase letter must be refused");
        } catch (PasswordAllowedRequest.NonCompliantPasswordException e) {
            assertTrue(e.isLowercaseRequired());
        }
    }
}
