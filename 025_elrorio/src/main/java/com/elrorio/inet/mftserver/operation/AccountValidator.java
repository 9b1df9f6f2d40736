package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.GroupProvider;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.WrappedException;

import java.util.Set;

public class AccountValidator {

    public static boolean isValidAccount(Account account) {
        return account != null && isValidLogin(account.getLogin()) && isValidUsername(account.getUsername()) && isValidCompany(account.getCompany()) && isValidOwner(account.getOwner());
    }

    public static boolean isValidTemplate(AccountTemplate template) {
        return template != null && isValidLabel(template.getName()) && isValidCompany(template.getCompany()) && isValidOwner(template.getOwner());
    }

    public static boolean isAccessible(Account account, String username, GroupProvider lookup) {
        return hasAccessibleResources(account.getResources(), username, account.getGroups(), lookup);
    }

    public static boolean isAccessible(AccountTemplate template, String username, GroupProvider lookup) {
        return hasAccessibleResources(template.getResources(), username, template.getGroups(), lookup);
    }

    public static boolean isValidLogin(String login) {
        return login != null && !login.isEmpty() && login.length() <= 255;
    }

    public static boolean isValidLabel(String label) {
        return label != null && !label.isEmpty() && label.length() <= 255;
    }

    private static boolean isValidUsername(String username) {
        return username == null || username.length() <= 255;
    }

    private static boolean isValidCompany(Company company) {
        return company == null || company.getName() != null && company.getName().length() <= 255;
    }

    private static boolean isValidOwner(String owner) {
        return owner == null || owner.length() <= 255;
    }

    private static boolean hasAccessibleResources(VirtualFileDescriptor[] resources, String username, Set<String> groupNames, GroupProvider lookup) {
        if (VirtualFileDescriptorValidator.hasValidPath(resources)) {
            return VirtualFileDescriptorValidator.isValidDescriptors(resources);
        }
        try {
            for (String groupName : groupNames) {
                VirtualFileDescriptor[] group = lookup.getGroup(username, groupName).getResources();
                if (VirtualFileDescriptorValidator.hasValidPath(group)) {
                    return VirtualFileDescriptorValidator.isValidDescriptors(group);
                }
            }
        } catch (WrappedException e) {
            // a failed group lookup counts as no accessible resources
        }
        return false;
    }

    private AccountValidator() {
    }
}
