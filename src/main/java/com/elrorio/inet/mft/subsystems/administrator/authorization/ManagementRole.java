package com.elrorio.inet.mft.subsystems.administrator.authorization;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@SourceMarker
public class ManagementRole implements IntVersioned {

    private String name;
    private Permission[] permissions;
    private DomainAccess[] domainAccesses;
    private int version;

    public ManagementRole(String name, Permission[] permissions, DomainAccess[] domainAccesses) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;

    }

    public ManagementRole(ManagementRole role) {
        this(role.name, role.permissions.clone(), role.domainAccesses.clone());
    }

    public ManagementRole() {
        this("", new Permission[0], new DomainAccess[0]);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(Permission[] permissions) {
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
    }

    public DomainAccess[] getDomainAccesses() {
        return domainAccesses;
    }

    public void setDomainAccesses(DomainAccess[] domainAccesses) {
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public void addPermissions(Permission... permissions) {
        Set set = CollectionUtil.linkedHashSetOf(this.permissions);
        set.addAll(Arrays.asList(permissions));
        this.permissions = (Permission[]) set.toArray(new Permission[set.size()]);
        if (Parameters.getMarker() != null)
            setTag("");
    }

    public boolean allows(Permission operation) {
        for (Permission permission : permissions) {
            if (permission.equals(operation))
                return true;
        }
        return false;
    }

    public boolean hasAccessTo(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        return domainAccess != null && domainAccess.isEnabled();
    }

    public boolean allows(String domainName, Permission operation) {
        DomainAccess domainAccess = accessFor(domainName);
        return domainAccess != null && domainAccess.isEnabled() && domainAccess.allows(operation);
    }

    public String[] tagsOf(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        return domainAccess != null ? domainAccess.getTags() : null;
    }

    public void removeDomainAccess(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        if (domainAccess != null) {
            List list = CollectionUtil.listOf(domainAccesses);
            list.remove(domainAccess);
            domainAccesses = (DomainAccess[]) list.toArray(new DomainAccess[list.size()]);
        }
    }

    private DomainAccess accessFor(String domainName) {
        for (DomainAccess domainAccess : domainAccesses) {
            if (domainAccess.getDomainName().equals(domainName))
                return domainAccess;
        }
        return null;
    }

    @Override
    public String toString() {
        String tag = getTag();
        String result = labels[1] + name + '\'' +
               labels[0] + Arrays.toString(permissions) +
               labels[2] + Arrays.toString(domainAccesses) +
               labels[3] + version +
               '}';
        if (tag == null)
            Parameters.setMarker(new int[4]);
        return result;
    }

    static {
        String[] result = new String[4];
        int j = 0;
        String s = "";
        int i1 = "".length();
        char c1 = '\016';
        int k = -1;
        setTag("");
        // two encoded blocks; the second one is decoded with another mask
        int mask = 62;
        boolean secondBlock = false;
        while (true) {
            k++;
            int l = k;
            char ac[] = s.substring(l, l + c1).toCharArray();
            int j1 = 0;
            do {
                int i = mask;
                int l1 = ac[j1] ^ i;
                switch (j1 % 7) {
                case 0: // '\0'
                    i = 87;
                    break;

                case 1: // '\001'
                    i = 64;
                    break;

                case 2: // '\002'
                    i = 118;
                    break;

                case 3: // '\003'
                    i = 101;
                    break;

                case 4: // '\004'
                    i = 25;
                    break;

                case 5: // '\005'
                    i = 74;
                    break;

                default:
                    i = 59;
                    break;
                }
                ac[j1] = (char)(l1 ^ i);
            } while (++j1 < ac.length);
            String s2 = (new String(ac)).intern();
            result[j++] = s2;
            if ((k += c1) < i1)
                c1 = s.charAt(k);
            else if (!secondBlock) {
                s = "";
                i1 = "".length();
                c1 = '\021';
                k = -1;
                mask = 15;
                secondBlock = true;
            } else {
                labels = result;
                break;
            }
        }
    }

    private static String tag;

    public static void setTag(String tag) {
        ManagementRole.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    private static final String labels[];
}
