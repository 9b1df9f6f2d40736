package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.subsystems.accounts.AccountGroupService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Environment2;

import java.util.Set;

public class AccountValidator {
    public static boolean isValidAccount(Account account) {
        return account != null
                && isValidLogin(account.getLogin())
                && isValidUsername(account.getUsername())
                && isValidCompany(account.getCompany())
                && isValidOwner(account.getOwner());
    }

    public static boolean isValidTemplate(AccountTemplate template) {
        return template != null
                && isValidName(template.getName())
                && isValidCompany(template.getCompany())
                && isValidOwner(template.getOwner());
    }

    public static boolean hasResourceAccess(Account account, String groupsName, AccountGroupService accountGroups) {
        return checkResources(account.getResources(), groupsName, account.getGroups(), accountGroups);
    }
    
    public static boolean hasTemplateResourceAccess(AccountTemplate template, String groupsName, AccountGroupService accountGroups) {
        return checkResources(template.getResources(), groupsName, template.getGroups(), accountGroups);
    }

    public static boolean isValidLogin(String login) {
        return login != null && !login.isEmpty() && login.length() <= 255;
    }

    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 255;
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

    // Own resources take precedence; otherwise the first group that has resources decides.
    private static boolean checkResources(VirtualFileDescriptor[] resources, String groupsName, Set<String> groupsList, AccountGroupService accountGroups) {
        if (ResourceRules.hasResources(resources)) {
            return ResourceRules.isValidResources(resources);
        }
        try {
            for (String group : groupsList) {
                VirtualFileDescriptor[] groupResources = accountGroups.getGroup(groupsName, group).getResources();
                if (ResourceRules.hasResources(groupResources)) {
                    return ResourceRules.isValidResources(groupResources);
                }
            }
        } catch (Environment2 e) {
            // a failed group lookup is treated as no matching resources
        }
        return false;
    }

    private AccountValidator() {
    }
}
