package com.elrorio.inet.mft.subsystems.gui.domain;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Preconditions;
import com.elrorio.util.resources.ResourceDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DomainLists {
    private final com.elrorio.inet.mft.subsystems.gui.ServerContext parent;
    private final List<DlpRule> dlpRules;
    private final List<Group> groups;
    private final List<String> groupNames;
    private final Map<String, AccountTemplate> accountTemplates;
    private final List<String> templateNames;
    private final List<String> logins;
    private final List<String> adminLogins;
    private final List<String> themeNames;
    private final List<String> resourceNames;
    private final List<String> monitorNames;
    private final List<TradingPartner> tradingPartners;
    private final List<String> partnerNames;
    private final List<String> formElementNames;
    public static int interruptFlag;
    private static final String formatPattern;

    public DomainLists(com.elrorio.inet.mft.subsystems.gui.ServerContext parent) {
        Preconditions.checkNotNull(parent);
        this.parent = parent;
        this.dlpRules = new LinkedList<DlpRule>();
        this.groups = new LinkedList<Group>();
        this.groupNames = new LinkedList<String>();
        this.accountTemplates = new HashMap<String, AccountTemplate>();
        this.templateNames = new LinkedList<String>();
        this.logins = new LinkedList<String>();
        this.adminLogins = new LinkedList<String>();
        this.themeNames = new LinkedList<String>();
        this.resourceNames = new LinkedList<String>();
        this.monitorNames = new LinkedList<String>();
        this.tradingPartners = new LinkedList<TradingPartner>();
        this.partnerNames = new LinkedList<String>();
        this.formElementNames = new LinkedList<String>();
    }

    public com.elrorio.inet.mft.subsystems.gui.ServerContext getParent() {
        return this.parent;
    }

    public List<DlpRule> getDlpRules() {
        return this.dlpRules;
    }

    public void setDlpRules(List<DlpRule> rules) {
        this.dlpRules.clear();
        this.dlpRules.addAll(rules);
    }

    public List<Group> getGroups() {
        return this.groups;
    }

    public List<String> getGroupNames() {
        return this.groupNames;
    }

    public Group findGroup(String name) {
        int n = interruptFlag;
        for (Group group : this.groups) {
            if (group.getName().equals(name)) {
                return group;
            }
            if (n == 0) continue;
            break;
        }
        return null;
    }

    public void setGroups(Collection<Group> groups) {
        int n = interruptFlag;
        this.groups.clear();
        this.groups.addAll(groups);
        this.groupNames.clear();
        for (Group group : groups) {
            this.groupNames.add(group.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.groupNames);
    }

    public List<String> getTemplateNames() {
        return this.templateNames;
    }

    public AccountTemplate findAccountTemplate(String name) {
        return this.accountTemplates.get(name);
    }

    public void setAccountTemplates(Collection<AccountTemplate> templates) {
        int n = interruptFlag;
        this.accountTemplates.clear();
        this.templateNames.clear();
        for (AccountTemplate template : templates) {
            this.accountTemplates.put(template.getName(), template);
            this.templateNames.add(template.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.templateNames);
    }

    public List<String> getLogins() {
        return this.logins;
    }

    public List<String> getAdminLogins() {
        return this.adminLogins;
    }

    public void setAccounts(List<AccountInfo> accounts) {
        int n = interruptFlag;
        this.logins.clear();
        this.adminLogins.clear();
        for (AccountInfo account : accounts) {
            this.logins.add(account.getLogin());
            if (n != 0) return;
            if (account.isAdministrator()) {
                this.adminLogins.add(account.getLogin());
            }
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.logins);
        Collections.sort(this.adminLogins);
    }

    public void setWebThemes(List<WebTheme> themes) {
        int n = interruptFlag;
        this.themeNames.clear();
        for (WebTheme theme : themes) {
            this.themeNames.add(theme.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.themeNames);
    }

    public List<String> getThemeNames() {
        return this.themeNames;
    }

    public List<String> getResourceNames() {
        return this.resourceNames;
    }

    public void setResources(Collection<ResourceDescriptor> resources) {
        int n = interruptFlag;
        this.resourceNames.clear();
        for (ResourceDescriptor resource : resources) {
            this.resourceNames.add(resource.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.resourceNames);
    }

    public List<String> getMonitorNames() {
        return this.monitorNames;
    }

    public void setDirectoryMonitors(Collection<DirectoryMonitor> directoryMonitors) {
        int n = interruptFlag;
        this.monitorNames.clear();
        for (DirectoryMonitor directoryMonitor : directoryMonitors) {
            this.monitorNames.add(directoryMonitor.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.monitorNames);
    }

    public List<TradingPartner> getTradingPartners() {
        return this.tradingPartners;
    }

    public List<String> getPartnerNamesByProtocol(String protocol) {
        int n = interruptFlag;
        LinkedList<String> retVal = new LinkedList<String>();
        for (TradingPartner partner : this.tradingPartners) {
            if (n != 0) return retVal;
            if (partner.getProtocol().equalsIgnoreCase(protocol)) {
                retVal.add(partner.getName());
            }
            if (n == 0) continue;
            break;
        }
        Collections.sort(retVal);
        return retVal;
    }

    public void setTradingPartners(Collection<TradingPartner> partners) {
        int n = interruptFlag;
        this.tradingPartners.clear();
        this.partnerNames.clear();
        for (TradingPartner partner : partners) {
            this.tradingPartners.add(partner);
            this.partnerNames.add(partner.getName());
            if (n != 0) return;
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.partnerNames);
    }

    public List<String> getPartnerNames() {
        return this.partnerNames;
    }

    public List<String> getFormElementNames() {
        return this.formElementNames;
    }

    public void setForms(Form[] forms) {
        int n = interruptFlag;
        this.formElementNames.clear();
        for (Form form : forms) {
            FormElement[] elements = form.getElements();
            if (n != 0) return;
            for (FormElement element : elements) {
                String name = String.format(formatPattern, form.getName(), element.getName());
                this.formElementNames.add(name);
                if (n == 0) continue;
                break;
            }
            if (n == 0) continue;
            break;
        }
        Collections.sort(this.formElementNames);
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] work = buffer;
                int position = index;
                while (true) {
                    char ch = work[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 97;
                            break;
                        case 2:
                            key = 80;
                            break;
                        case 3:
                            key = 101;
                            break;
                        default:
                            key = 108;
                            break;
                    }
                    work[position] = (char) (ch ^ key);
                    index++;
                    if ((remaining = remaining) != 0) {
                        break;
                    }
                    work = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if ((remaining = remaining) <= index) {
                String decoded = new String(buffer).intern();
                int positionCopy = remaining;
                formatPattern = decoded;
                break;
            }
            state = 0;
        }
    }
}
