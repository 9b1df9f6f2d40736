package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.GroupManager;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.ResourceStoreException;

import java.util.Set;

public class AccountValidator {

    public static boolean isValidAccount(Account account) {
        return isValidName(account.getLogin());
    }

    public static boolean isValidTemplate(AccountTemplate template) {
        return isValidName(template.getName());
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty();
    }

    public static boolean isValidAccountResources(Account account, String scope, GroupManager groupManager) {
        return hasValidResources(account.getResources(), scope, account.getGroups(), groupManager);
    }

    public static boolean isValidTemplateResources(AccountTemplate template, String scope, GroupManager groupManager) {
        return hasValidResources(template.getResources(), scope, template.getGroups(), groupManager);
    }

    private static boolean hasValidResources(VirtualFileDescriptor[] resources, String scope, Set<String> groupNames,
                                             GroupManager groupManager) {
        if (FileDescriptorChecks.hasAnyMatchingPath(resources)) return FileDescriptorChecks.areValid(resources);
        try {
            for (String groupName : groupNames) {
                VirtualFileDescriptor[] groupResources = groupManager.getGroup(scope, groupName)
                        .getResources();
                boolean hasMatchingPath = FileDescriptorChecks.hasAnyMatchingPath(groupResources);
                if (hasMatchingPath) return FileDescriptorChecks.areValid(groupResources);
            }
        } catch (ResourceStoreException e) {
            // a group that cannot be resolved leaves the resources invalid
        }

        return false;
    }

    private AccountValidator() {
        //not instantiable
    }

}
