package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.GroupService;
import com.elrorio.inet.mftserver.domain.user.Protocol;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.TextUtil;
import com.elrorio.util.WrappedException;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Stream;

public class AccountValidator {

    public static boolean isValidAccount(Account account) {
        return account != null &&
                isValidLogin(account.getLogin()) &&
                isValidUsername(account.getUsername()) &&
                isValidCompany(account.getCompany()) &&
                areValidProtocols(account.getAllowedProtocols()) &&
                isValidOwner(account.getOwner());
    }

    public static boolean isValidAccountTemplate(AccountTemplate template) {
        return template != null &&
                isValidTemplateName(template.getName()) &&
                isValidUsername(template.getUsername()) &&
                isValidCompany(template.getCompany()) &&
                areValidProtocols(template.getAllowedProtocols()) &&
                isValidOwner(template.getOwner());
    }

    public static boolean canAccessResource(Account account, String resourceName, GroupService groupService) {
        return canAccessAnyResource(account.getResources(), resourceName, account.getGroups(), groupService);
    }

    public static boolean canAccessResource(AccountTemplate template, String resourceName, GroupService groupService) {
        return canAccessAnyResource(template.getResources(), resourceName, template.getGroups(), groupService);
    }

    public static boolean isValidLogin(String value) {
        return TextUtil.isNotBlank(value) && value.length() <= MAX_FIELD_LENGTH && value.matches(USERNAME_PATTERN);
    }

    public static boolean isValidTemplateName(String value) {
        return TextUtil.isNotBlank(value) && value.length() <= MAX_FIELD_LENGTH && value.matches(NAME_PATTERN);
    }

    public static boolean isValidUsername(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_FIELD_LENGTH && value.matches(USERNAME_PATTERN);
    }

    public static boolean isValidCompany(Company value) {
        return value == null || (value.getName() != null && isValidCompanyName(value.getName()));
    }

    public static boolean isValidCompanyName(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_FIELD_LENGTH && value.matches(PATTERNS[2]);
    }

    private static boolean areValidProtocols(Protocol[] protocols) {
        return protocols == null || Stream.of(protocols).allMatch(SUPPORTED_PROTOCOLS::contains);
    }

    private static boolean isValidOwner(String value) {
        return !TextUtil.isNotBlank(value) || value.length() <= MAX_FIELD_LENGTH && value.matches(PATTERNS[0]);
    }

    private static boolean canAccessAnyResource(VirtualFileDescriptor[] resources, String operation,
                                                Set<String> groups, GroupService groupService) {
        if (DescriptorValidator.anyHasValidPath(resources)) {
            return DescriptorValidator.areValidDescriptors(resources);
        }
        try {
            for (String group : groups) {
                VirtualFileDescriptor[] groupResources = groupService.getGroup(operation, group).getResources();
                if (DescriptorValidator.anyHasValidPath(groupResources)) {
                    return DescriptorValidator.areValidDescriptors(groupResources);
                }
            }
        } catch (WrappedException e) {
            // a group that cannot be looked up grants no access
        }
        return false;
    }

    private AccountValidator() {
        // intentionally empty
    }

    private static final int MAX_TEXT_LENGTH = 256;
    private static final int MAX_FIELD_LENGTH = MAX_TEXT_LENGTH;

    private static final String NAME_PATTERN;
    private static final String USERNAME_PATTERN;
    private static final EnumSet<Protocol> SUPPORTED_PROTOCOLS;
    private static final String[] PATTERNS;

    // The pattern strings are stored encoded and decoded when the class is loaded.
    static {
        String[] patterns = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u00e0';
        int position = -1;
        int key = 93;
        boolean secondBlock = false;
        while (true) {
            position++;
            patterns[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u00f5';
            position = -1;
            key = 86;
        }
        PATTERNS = patterns;
        USERNAME_PATTERN = PATTERNS[3];
        NAME_PATTERN = PATTERNS[1];
        SUPPORTED_PROTOCOLS = EnumSet.of(Protocol.AFTP, Protocol.AGENT, Protocol.AS2, Protocol.FTP,
                Protocol.HTTP, Protocol.OFTP, Protocol.SFTP, Protocol.TFTP, Protocol.WEBDAV);
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
