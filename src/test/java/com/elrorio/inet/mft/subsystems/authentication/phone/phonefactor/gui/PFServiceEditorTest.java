package com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PFServiceEditorTest {

    /** Saving with a confirmation that differs from the password is refused and the form shows the mismatch. */
    @Test
    public void saveRefusesMismatchedPasswordConfirmation() throws Exception {
        Form form = new Form("/opt/pf/license", "secret", "secreT");
        try {
            new PFServiceEditor().save(form, null, "domain", null);
            fail("saved with a mismatched confirmation");
        } catch (PasswordMismatchException expected) {
            assertEquals("mismatch", form.shown);
        }
    }

    private static final class Form implements PFServiceForm {
        private String licenseDirectory;
        private String password;
        private String confirmation;
        String shown;

        Form(String licenseDirectory, String password, String confirmation) {
            this.licenseDirectory = licenseDirectory;
            this.password = password;
            this.confirmation = confirmation;
        }

        public String getLicenseDirectory() { return licenseDirectory; }
        public void setLicenseDirectory(String licenseDirectory) { this.licenseDirectory = licenseDirectory; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public String getPasswordConfirmation() { return confirmation; }
        public void setPasswordConfirmation(String confirmation) { this.confirmation = confirmation; }
        public boolean isInternationalCallsAllowed() { return false; }
        public void setInternationalCallsAllowed(boolean allowed) { }
        public String getTitle() { return "PhoneFactor"; }
        public void showLicenseDirectoryError() { shown = "licenseDirectory"; }
        public void showPasswordError() { shown = "password"; }
        public void showPasswordMismatch() { shown = "mismatch"; }
        public String browseForLicenseDirectory() { return licenseDirectory; }
    }
}
