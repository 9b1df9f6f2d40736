/*
 * Stand-in for the PhoneFactor SDK client, the phone-call sign-in service that the phone authentication
 * services (024/008 PhoneFactorService, PFAuthService, 038 PhoneAuthenticator) call. No package registry
 * serves it. It keeps the settings its callers hand it and refuses every sign-in: no call is placed.
 */
package net.phonefactor.pfsdk;

public class PFAuth {
    private String licenseDirectory;
    private String password;
    private boolean internationalCallsAllowed;

    public void initialize(String licenseDirectory, String password) {
        this.licenseDirectory = licenseDirectory;
        this.password = password;
    }

    public void setAllowInternationalCalls(boolean allowed) {
        this.internationalCallsAllowed = allowed;
    }

    public PFAuthResult authenticate(String username, String countryCode, String phoneNumber, String extension,
                                     String pin) {
        return new PFAuthResult(false, 0, "not placed", "the phone sign-in service is not available");
    }
}
