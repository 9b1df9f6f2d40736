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
import com.elrorio.util.StringUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

abstract class UserInteractor<T,R> implements Interactor<T,R> {

    private static final String[] strings;

    // Decodes the obfuscated string table.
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
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 39;
                        break;
                    case 5:
                        key = 123;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    protected PersonalInfoData infoFor(Account account) {
        PersonalInfoData data = new PersonalInfoData();
        data.name = account.getUsername();
        data.username = account.getLogin();
        data.email = account.getEmailAddress();
        data.company = account.getCompany() != null ? account.getCompany().getName() : null;
        if (account.getPhone() != null) {
            data.phone = new UserData.PhoneData();
            data.phone.code = account.getPhone().getCode();
            data.phone.number = account.getPhone().getNumber();
            data.phone.extension = account.getPhone().getExtension();
        }
        data.version = account.getVersion();
        return data;
    }

    protected Company companyFor(String company) {
        return company != null && !company.isEmpty() ? new Company(company) : null;
    }

    protected Phone phoneFor(UserData.PhoneData phone) {
        return phone != null && phone.code != null && phone.number != null ?
                new Phone(phone.code, phone.number, phone.extension) : null;
    }

    protected Quota quotaFor(UserData.QuotaData quota) {
        return quota != null ? new Quota(quota.bytes, quota.resetPeriod) : null;
    }

    protected String normalizeEmail(String email) {
        if (email != null && !email.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            final String[] split = StringUtils.split(email, strings[1], false);
			for (int i = 0, splitLength = split.length; i < splitLength; i++) {
				String part = split[i];
				builder.append(new EmailAddress(part).getEmail());
                if (i < splitLength - 1) {
                    builder.append(strings[0]);
                }
            }
            return builder.toString();
        }
        return null;
    }

    protected LoginRedirection loginRedirectionFor(UserData user) {
        switch (user.loginRedirection) {
            case STORAGE:
                return new DirectoryRedirection();
            case MANAGEMENT:
                return new ManagementRedirection();
        }
        return new DirectoryRedirection();
    }

    protected Date endOfDay(Long time) {
        if (time != null) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            calendar.set(Calendar.HOUR_OF_DAY, calendar.getActualMaximum(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.getActualMaximum(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.getActualMaximum(Calendar.SECOND));

            return calendar.getTime();
        }
        return null;
    }

    protected String[] mergeTags(String[] source, String[] tags) {
        Set<String> joined = new LinkedHashSet<String>(Arrays.asList(source));
        joined.addAll(Arrays.asList(tags));
        return joined.toArray(new String[joined.size()]);
    }
}
