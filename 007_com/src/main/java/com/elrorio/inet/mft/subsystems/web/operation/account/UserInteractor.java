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
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class UserInteractor<T, R> implements Interactor<T,R> {

    protected PersonalInfoData infoFor(Account account) {
        PersonalInfoData d = new PersonalInfoData();
        String[] lookupStrings = UserData.names();
        d.name = account.getUsername();
        d.username = account.getLogin();
        d.email = account.getEmailAddress();
        d.company = account.getCompany() != null ? account.getCompany().getName() : null;
        d.version = account.getVersion();
        Phone phone = account.getPhone();
        if (phone != null) {
            d.phone = new UserData.PhoneData();
            d.phone.code = phone.getCode();
            d.phone.number = phone.getNumber();
            d.phone.extension = phone.getExtension();
        }
        d.theme = account.getUiTheme();
        d.customTheme = account.getCustomUiTheme();
        if (lookupStrings == null) {
            Parameters.setChecked(!Parameters.isChecked());
        }
        return d;
    }

    protected Company companyFor(String company) {
        return company != null && !company.isEmpty() ? new Company(company) : null;
    }

    protected Phone phoneFor(UserData.PhoneData data) {
        return data != null && data.code != null && data.number != null ? new Phone(data.code, data.number, data.extension) : null;
    }

    protected Quota quotaFor(UserData.QuotaData data) {
        return data != null ? new Quota(data.bytes, data.resetPeriod) : null;
    }

    protected String normalizeEmail(String emails) {
        String[] lookupStrings = UserData.names();
        if (emails != null && !emails.isEmpty()) {
            StringBuilder b = new StringBuilder();
            String[] split = StringUtils.splitAny(emails, separators[0], false);
            for (int i = 0; i < split.length; i++) {
                b.append(new EmailAddress(split[i]).getEmail());
                if (lookupStrings == null) {
                    break;
                }
                if (i < split.length - 1) {
                    b.append(separators[1]);
                }
            }
            return b.toString();
        }
        return null;
    }

    protected LoginRedirection loginRedirectionFor(UserData data) {
        switch (data.loginRedirection) {
            case STORAGE: return new DirectoryRedirection();
            case MANAGEMENT: return new ManagementRedirection();
            default: return new DirectoryRedirection();
        }
    }

    protected Date endOfDay(Long millis) {
        if (millis != null) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
            c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
            return c.getTime();
        }
        return null;
    }

    protected String[] mergeTags(String[] tags1, String[] tags2) {
        Set<String> tags = new LinkedHashSet<>(Arrays.asList(tags1));
        tags.addAll(Arrays.asList(tags2));
        return tags.toArray(new String[tags.size()]);
    }

    private static final String[] separators;
    // decodes the encrypted string table
    static {
        String[] strings = new String[2];
        int ix = 0;

        String s = "";
        int i = -1, l = s.length();
        char c = 2;
        do {
            char[] chars = s.substring(++i, i + c).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (123 ^ (k % 7 == 0 ? 19 : k % 7 == 1 ? 6 : k % 7 == 2 ? 72 : k % 7 == 3 ? 75 : k % 7 == 4 ? 15 : k % 7 == 5 ? 41 : 94)));
                ++k;
            } while (k < chars.length);
            strings[ix++] = (new String(chars)).intern();
            i += c;
            if (i < l) {
                c = s.charAt(i);
                continue;
            }
            break;
        } while (true);
        separators = strings;
    }

}
