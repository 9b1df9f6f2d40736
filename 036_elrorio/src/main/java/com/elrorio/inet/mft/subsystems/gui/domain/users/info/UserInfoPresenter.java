package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationExecutor;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener5;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.util.Preconditions;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;

public class UserInfoPresenter implements UserInfoCallback, OperationListener5 {

    private final UserAccountData parent;
    private final UserInfoErrorDialogs dialogs;
    private final OperationExecutor executor;

    private UserInfoController controller;
    private ManagementService managementService;
    private String login;
    private Collection<AccountInfo> existingAccounts;

    private static final String[] strings;

    public static UserInfoPresenter create(Component parent, UserAccountData userAccountData) {
        return new UserInfoPresenter(
            userAccountData,
            new UserInfoErrorDialogs(parent),
            OperationExecutor.forComponent(parent)
        );
    }

    public UserInfoPresenter(UserAccountData parent, UserInfoErrorDialogs dialogs, OperationExecutor executor) {
        Preconditions.checkNotNull(parent);
        this.parent = parent;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    public void applyTemplate(UserInfoController controller, ManagementService managementService, ServerConfiguration serverConfiguration, String login, DomainLists domain, AccountTemplate template, Collection<AccountInfo> existingAccounts) {
        Preconditions.checkNotNull(controller);
        this.controller = controller;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull((Object) login);
        this.login = login;
        Preconditions.checkNotNull(existingAccounts);
        this.existingAccounts = existingAccounts;

        parent.clear();
        parent.setClientKeyAliases(serverConfiguration.getSettings().getClientKeyAliases());
        parent.setAvailableGroups(domain.getGroups());
        parent.setAvailableUsers(domain.getUsers());
        parent.setUsername(template.getUsername());
        parent.setEmailAddress(template.getEmailAddress());
        parent.setCompanyName(template.getCompany() != null ? template.getCompany().getName() : "");
        Phone phone = template.getPhone();
        if (phone != null) {
            parent.setPhoneCode(phone.getCode());
            parent.setPhoneNumber(phone.getNumber());
            parent.setPhoneExtension(phone.getExtension());
        }
        parent.setBindedKeys(template.getBindedKeys());
        parent.setGroups(template.getGroups().toArray(new String[template.getGroups().size()]));
        parent.setOwner(template.getOwner());
        parent.setExpirationDate(template.getExpirationDate());
        parent.setEnabled(template.isEnabled());
        parent.setSecured(template.isSecured());
        parent.setUsePhoneAuthentication(template.isUsePhoneAuthentication());
        parent.setEmailFileTransferAllowed(template.isEmailFileTransferAllowed());
        parent.setPasswordChangingAllowed(template.getPasswordChangingAllowed());
        parent.setIgnorePasswordAgingRules(template.isIgnorePasswordAgingRules());
    }

    public void save() {
        try {
            checkLogin();
            checkPasswordsMatch();
            checkCompanyName();
            checkPhone();
            executor.addUser(this, managementService, login, parent.getLogin(), parent.getPassword());
        } catch (EmptyLoginException e) {
            dialogs.showEmptyLoginError(this);
        } catch (DuplicateLoginException e) {
            dialogs.showDuplicateLoginError(this, parent.getLogin());
        } catch (PasswordMismatchException e) {
            dialogs.showPasswordMismatchError(this);
        } catch (InvalidCompanyException e) {
            dialogs.showInvalidCompanyError(this);
        } catch (InvalidPhoneException e) {
            dialogs.showInvalidPhoneError(this);
        }
    }

    public void reset() {
        parent.clear();

        this.controller = null;
        this.managementService = null;
        this.login = null;
        this.existingAccounts = null;
    }

    public String getName5() {
        return parent.getName();
    }

    public String getLogin() {
        return parent.getLogin();
    }

    public String getPassword() {
        return parent.getPassword();
    }

    public Company getCompany() {
        return parent.getCompanyText().length() > 0 ? new Company(parent.getCompanyText()) : null;
    }

    public String getCompanyName() {
        return parent.getCompanyName();
    }

    public Phone getPhone() {
        String code = parent.getPhoneCode(), number = parent.getPhoneNumber(), ext = parent.getPhoneExtension();
        return code.length() > 0 ? new Phone(code, number, ext) : null;
    }

    public String[] getGroups() {
        return parent.getGroups();
    }

    public String[] getBindedKeys() {
        return parent.getBindedKeys();
    }

    public String getOwner() {
        return parent.getOwner();
    }

    public Date getExpirationDate() {
        return parent.getExpirationDate();
    }

    public boolean isEnabled() {
        return parent.isEnabled();
    }

    public boolean isSecured() {
        return parent.isSecured();
    }

    public boolean isUsePhoneAuthentication() {
        return parent.isUsePhoneAuthentication();
    }

    public boolean isEmailFileTransferAllowed() {
        return parent.isEmailFileTransferAllowed();
    }

    public boolean isPasswordChangingAllowed() {
        return parent.isPasswordChangingAllowed();
    }

    public boolean isIgnorePasswordAgingRules() {
        return parent.isIgnorePasswordAgingRules();
    }

    @Override
    public void onDismissed() {
        controller.resume(this);
    }

    @Override
    public void onOperationCancelled(OperationExecutor o) {
        controller.close(this);
    }

    @Override
    public void onOperationCompleted(OperationExecutor o) {
        controller.resume(this);
    }

    private void checkLogin() throws EmptyLoginException, DuplicateLoginException {
        String login = parent.getLogin();
        if (login.length() == 0) {
            throw new EmptyLoginException();
        }
        for (AccountInfo info : existingAccounts) {
            if (info.getLogin().equalsIgnoreCase(login)) {
                throw new DuplicateLoginException();
            }
        }
    }

    private void checkPasswordsMatch() throws PasswordMismatchException {
        String password = parent.getPassword(), confirm = parent.getPasswordConfirmation();
        if (!password.equals(confirm)) {
            throw new PasswordMismatchException();
        }
    }

    private void checkCompanyName() throws InvalidCompanyException {
        String name = parent.getCompanyName();
        if (name.length() > 0 && !name.matches(strings[1])) {
            throw new InvalidCompanyException();
        }
    }

    private void checkPhone() throws InvalidPhoneException {
        String code = parent.getPhoneCode(), number = parent.getPhoneNumber(), ext = parent.getPhoneExtension();

        if ((code.length() > 0 && !code.matches(strings[0]))
            || (number.length() > 0 && !number.matches(strings[0]))
            || (ext.length() > 0 && !ext.matches(strings[0]))) {

            throw new InvalidPhoneException();
        }
    }

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 78;
                        break;
                    default:
                        key = 52;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
