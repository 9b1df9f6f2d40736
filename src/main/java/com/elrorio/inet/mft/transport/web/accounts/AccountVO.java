package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class AccountVO {

    private String  login;
    private String  username;
    private char[]  password;
    private String  emailAddress;
    private String  companyName;

    private String  phoneCode;
    private String  phoneNumber;
    private String  phoneExtension;
    private boolean showDropZoneDashboard;
    private boolean showAdHocDashboard;
    private boolean showAddressBookDashboard;
    private boolean showQuotaDashboard;
    private boolean showPublicKeyAuthDashboard;
    private boolean showPgpEncryptionDashboard;

    public static AccountVO valueOf(Account account) {
        AccountVO response = new AccountVO();

        response.login = account.getLogin();
        response.username = account.getUsername();
        response.password = new char[0];
        response.emailAddress = account.getEmailAddress();

        response.companyName = account.getCompany() != null ? account.getCompany().getName() : null;

        Phone phone = account.getPhone();
        if (phone != null) {
            response.phoneCode = phone.getCode();
            response.phoneNumber = phone.getNumber();
            response.phoneExtension = phone.getExtension();
        }

        response.showQuotaDashboard = account.isWebQuotasAvailable();
        response.showAddressBookDashboard = account.isWebContactsAvailable();
        response.showAdHocDashboard = account.isWebAdHocActivityAvailable();
        response.showDropZoneDashboard = account.isWebDropZonesAvailable();
        response.showPublicKeyAuthDashboard = account.isWebPublicKeyAuthenticationAvailable();
        response.showPgpEncryptionDashboard = account.isWebOpenPgpEncryptionAvailable();
        return response;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password != null ? password.toCharArray() : new char[0];
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }

    public boolean isShowQuotaDashboard() {
        return showQuotaDashboard;
    }

    public boolean isShowAddressBookDashboard() {
        return showAddressBookDashboard;
    }

    public boolean isShowAdHocDashboard() {
        return showAdHocDashboard;
    }

    public boolean isShowDropZoneDashboard() {
        return showDropZoneDashboard;
    }

    public boolean isShowKeyManagerDashboard() {
        return isShowPublicKeyAuthDashboard() || isShowPgpEncryptionDashboard();
    }

    public boolean isShowPublicKeyAuthDashboard() {
        return showPublicKeyAuthDashboard;
    }

    public boolean isShowPgpEncryptionDashboard() {
        return showPgpEncryptionDashboard;
    }

}
