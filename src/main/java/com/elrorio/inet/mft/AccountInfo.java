package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Date;

@ApplicationMarker
public class AccountInfo {
    private String name;
    private String login;
    private String owner;
    private String company;
    private boolean administrator;
    private Date lastLoginDate;
    private String[] tags;
    private static final String[] STRINGS;

    static {
        // Decodes the packed string table used by toString()
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u000b';
        int index = -1;
        int key = 124;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < packedLength) {
                chunkLength = packed.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\t';
                index = -1;
                key = 41;
                lastPart = true;
            }
        }
        STRINGS = strings;
    }

    public AccountInfo(
        String name, String login, String owner, String company, boolean administrator, Date lastLoginDate, String... tags
    ) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(login);
        this.login = login;
        this.owner = owner;
        this.company = company;
        this.administrator = administrator;
        this.lastLoginDate = lastLoginDate;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public AccountInfo(Account account) {
        this(
            account.getUsername(),
            account.getLogin(),
            account.getOwner(),
            account.getCompany() != null ? account.getCompany().getName() : "",
            account.getAdministration() != null,
            account.getLastLoginDate(),
            account.getTags()
        );
    }

    public AccountInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        Parameters.assertNotNull(login);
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

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public String toString() {
        return STRINGS[1]
            + name
            + '\''
            + STRINGS[5]
            + login
            + '\''
            + STRINGS[2]
            + owner
            + '\''
            + STRINGS[0]
            + company
            + '\''
            + STRINGS[4]
            + administrator
            + STRINGS[3]
            + lastLoginDate
            + STRINGS[6]
            + Arrays.toString(tags)
            + '}';
    }
}
