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
import com.elrorio.util.StringChecks;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class UserInteractor<T, R> implements Interactor<T, R> {

    private static final String[] emailSeparators;

    protected PersonalInfoData infoFor(Account account) {
        PersonalInfoData info = new PersonalInfoData();
        info.name = account.getUsername();
        info.username = account.getLogin();
        info.email = account.getEmailAddress();
        info.company = account.getCompany() != null ? account.getCompany().getName() : null;
        info.version = account.getVersion();
        Phone phone = account.getPhone();
        if (phone != null) {
            info.phone = new UserData.PhoneData();
            info.phone.code = phone.getCode();
            info.phone.number = phone.getNumber();
            info.phone.extension = phone.getExtension();
        }
        info.theme = account.getUiTheme();
        info.customTheme = account.getCustomUiTheme();
        return info;
    }

    protected Company companyFor(String company) {
        return company == null || company.isEmpty() ? null : new Company(company);
    }

    protected Phone phoneFor(UserData.PhoneData phone) {
        return phone == null || phone.code == null || phone.number == null ? null : new Phone(phone.code, phone.number, phone.extension);
    }

    protected Quota quotaFor(UserData.QuotaData quota) {
        return quota == null ? null : new Quota(quota.bytes, quota.resetPeriod);
    }

    protected String normalizeEmail(String emails) {
        if (emails == null || emails.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        String[] split = StringChecks.split(emails, emailSeparators[0], false);
        for (int i = 0, l = split.length; i < l; ++i) {
            sb.append(new EmailAddress(split[i]).getEmail());
            if (i < l - 1) {
                sb.append(emailSeparators[1]);
            }
        }
        return sb.toString();
    }

    protected LoginRedirection loginRedirectionFor(UserData data) {
        switch (data.loginRedirection) {
            case STORAGE:
                return new DirectoryRedirection();
            case MANAGEMENT:
                return new ManagementRedirection();
            default:
                return new DirectoryRedirection();
        }
    }

    protected Date endOfDay(Long timeInMillis) {
        if (timeInMillis != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));
            return calendar.getTime();
        }
        return null;
    }

    protected String[] mergeTags(String[] oldTags, String[] tags) {
        Set<String> tagSet = new LinkedHashSet<String>(Arrays.asList(oldTags));
        tagSet.addAll(Arrays.asList(tags));
        return tagSet.toArray(new String[tagSet.size()]);
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (103 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        emailSeparators = decoded;
    }
}
