package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Strings;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class UserInteractor<T, R> implements Interactor<T, R> {

    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (79 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    protected PersonalInfoData infoFor(Account account) {
        PersonalInfoData info = new PersonalInfoData();
        info.name = account.getUsername();
        info.username = account.getLogin();
        info.email = account.getEmailAddress();
        info.company = account.getCompany() != null ? account.getCompany().getName() : null;

        if (account.getPhone() != null) {
            UserData.PhoneData phoneData = new UserData.PhoneData();
            phoneData.code = account.getPhone().getCode();
            phoneData.number = account.getPhone().getNumber();
            phoneData.extension = account.getPhone().getExtension();
            info.phone = phoneData;
        }


        info.version = account.getVersion();
        return info;
    }

    protected Company companyFor(String companyName) {
        return (companyName != null) && !companyName.isEmpty() ? new Company(companyName) : null;
    }

    protected Phone phoneFor(UserData.PhoneData phoneData) {
        return phoneData != null && phoneData.code != null && phoneData.number != null ? new Phone(phoneData.code, phoneData.number, phoneData.extension) : null;
    }

    protected Quota quotaFor(UserData.QuotaData quotaData) {
        return quotaData != null ? new Quota(quotaData.bytes, quotaData.resetPeriod) : null;
    }

    protected String normalizeEmail(String email) {
        if (email != null && !email.isEmpty()) {
            StringBuilder result = new StringBuilder();
            String[] emailAddress = Strings.split(email, STRINGS[0], false);
            for (int i = 0, len = emailAddress.length; i < len; i++) {
                result.append(new EmailAddress(emailAddress[i]).getEmail());
                if (i < len - 1) {
                    result.append(STRINGS[1]);
                }
            }
            return result.toString();
        } else {
            return null;
        }

    }

    protected LoginRedirection loginRedirectionFor(UserData user) {
        switch (user.loginRedirection) {
            case STORAGE:
                return new DirectoryRedirection();
            case MANAGEMENT:
                return new ManagementRedirection();
            default:
                return new DirectoryRedirection();
        }
    }

    protected Date endOfDay(Long expiration) {
        if (expiration != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(expiration.longValue());
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            return calendar.getTime();
        }
        return null;
    }

    protected String[] mergeTags(String[] allTags, String[] filtered) {
        Set<String> allTagsAsSet = new LinkedHashSet<String>(Arrays.asList(allTags));
        allTagsAsSet.addAll(Arrays.asList(filtered));
        return allTagsAsSet.toArray(new String[allTagsAsSet.size()]);
    }
}
