package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.GroupProvider;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.UtilityException;

import java.util.Set;

public class AccountValidator {

    public static boolean isValidAccount(Account account) {
        return
                account != null &&
                isValidLogin(account.getLogin()) &&
                isValidUsername(account.getUsername()) &&
                isValidCompany(account.getCompany()) &&
                isValidOwner(account.getOwner());
    }

    public static boolean isValidTemplate(AccountTemplate template) {
        return
            template != null &&
            isValidTemplateName(template.getName()) &&
            isValidCompany(template.getCompany()) &&
            isValidOwner(template.getOwner());
    }

    public static boolean isAccountAccessible(Account account, String admin, GroupProvider checker) {
        return hasAccessibleResources(account.getResources(), admin, account.getGroups(), checker);
    }

    public static boolean isTemplateAccessible(AccountTemplate template, String admin, GroupProvider checker) {
        return hasAccessibleResources(template.getResources(), admin, template.getGroups(), checker);
    }

    public static boolean isValidLogin(String login) {
        return StringUtils.isNotEmpty(login) && login.length() <= MAX_LENGTH && login.matches(patterns[2]);
    }

    public static boolean isValidTemplateName(String name) {
        return StringUtils.isNotEmpty(name) &&
            name.length() <= MAX_LENGTH &&
            name.matches(patterns[1]);
    }

    private static boolean isValidUsername(String username) {
        return !StringUtils.isNotEmpty(username) || ( username.length() <= MAX_LENGTH && username.matches(usernamePattern));
    }

    private static boolean isValidCompany(Company company) {
        return company == null ||
            (company.getName() != null && company.getName().length() <= MAX_TEXT_LENGTH && company.getName().matches(companyNamePattern));
    }

    private static boolean isValidOwner(String owner) {
        return !StringUtils.isNotEmpty(owner) ||
            owner.length() <= MAX_LENGTH && owner.matches(usernamePattern);
    }

    private static boolean hasAccessibleResources(VirtualFileDescriptor[] resources, String admin, Set<String> groups, GroupProvider checker) {
        if (FileDescriptorChecker.anyPathMatches(resources)) {
            return FileDescriptorChecker.allPathsAllowed(resources);
        }
        try {
            for (String group : groups) {
                VirtualFileDescriptor[] groupResources = checker.getGroup(admin, group).getResources();
                if (FileDescriptorChecker.anyPathMatches(groupResources)) {
                    return FileDescriptorChecker.allPathsAllowed(groupResources);
                }
            }
        } catch (UtilityException ignored) {
            // a failed group lookup ends the search without access
        }
        return false;
    }

    private AccountValidator() {
    }

    private static final int MAX_LENGTH = 256;
    private static final int MAX_TEXT_LENGTH = 256;
    private static final String usernamePattern;
    private static final String companyNamePattern;
    private static final String[] patterns;

    // decodes the string table from its two encoded parts
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] encodedParts = {"", ""};
        int[] masks = {90, 57};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int encodedLength = encoded.length();
            char chunkLength = '\u00dd';
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 123;
                            break;
                        case 1:
                            key = 64;
                            break;
                        case 2:
                            key = 61;
                            break;
                        case 3:
                            key = 86;
                            break;
                        case 4:
                            key = 67;
                            break;
                        case 5:
                            key = 25;
                            break;
                        default:
                            key = 17;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (masks[part] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue;
                }
                break;
            }
        }
        patterns = decoded;
        companyNamePattern = decoded[3];
        usernamePattern = decoded[0];
    }
}
