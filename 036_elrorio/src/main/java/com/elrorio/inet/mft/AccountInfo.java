package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;

import java.util.Date;

@ApplicationMarker
public class AccountInfo {

    private String name;
    private String login;
    private String owner;
    private String company;
    private boolean administrator;
    private Date lastLoginDate;
    
    public AccountInfo(String name, String login, String owner, String company, boolean administrator, Date lastLoginDate) {
        Preconditions.checkNotNull(name);
        this.name = name;
        Preconditions.checkNotNull(login);
        this.login = login;
        this.owner = owner;
        this.company = company;
        this.administrator = administrator;
        this.lastLoginDate = lastLoginDate;
    }

    public AccountInfo(Account account) {
        this(
                account.getUsername(), account.getLogin(), account.getOwner(), 
                account.getCompany() != null ? account.getCompany().getName() : "",
                account.getAdministration() != null, account.getLastLoginDate());
    }

    public AccountInfo() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Preconditions.checkNotNull(name);
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Preconditions.checkNotNull(login);
        this.login = login;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isAdministrator() {
        return administrator;
    }

    public void setAdministrator(boolean administrator) {
        this.administrator = administrator;
    }

    public Date getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(Date lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    @Override
    public String toString() {
        return toStringLabels[3] + name + '\'' + toStringLabels[4] + login + '\'' + toStringLabels[0] + owner + '\''
                + toStringLabels[1] + company + '\'' + toStringLabels[5] + administrator + toStringLabels[2]
                + lastLoginDate + '}';
    }

    private static final String[] toStringLabels;
    // XOR-decodes the toString labels
    static {
        String[] encoded = { "", "", "", "", "", "" };
        toStringLabels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] bytes = encoded[index].toCharArray();
            for (int offset = 0; offset < bytes.length; offset++) {
                char data = bytes[offset];
                int gen;
                switch (offset % 5) {
                    case 0:
                        gen = 75;
                        break;
                    case 1:
                        gen = 100;
                        break;
                    case 2:
                        gen = 47;
                        break;
                    case 3:
                        gen = 56;
                        break;
                    default:
                        gen = 72;
                        break;
                }
                bytes[offset] = (char) (data ^ gen);
            }
            toStringLabels[index] = new String(bytes).intern();
        }
    }
}
