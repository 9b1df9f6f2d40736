package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.util.Assert;

public class AccountEntry {

    private final Account account;
    private boolean selected;

    public AccountEntry(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getUsername() {
        return account.getUsername();
    }

    public String getLogin() {
        return account.getLogin();
    }

    public String getOwner() {
        return account.getOwner();
    }

    public String getCompanyName() {
        Company company = account.getCompany();
        return company != null ? company.getName() : null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AccountEntry other = (AccountEntry) obj;
        return account.equals(other.account);
    }

    public int hashCode() {
        return account.hashCode();
    }
}
