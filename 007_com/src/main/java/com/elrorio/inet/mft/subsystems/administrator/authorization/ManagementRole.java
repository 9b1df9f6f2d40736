package com.elrorio.inet.mft.subsystems.administrator.authorization;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@ClassMarker
public class ManagementRole implements IntVersioned {
    private String name;
    private Permission[] permissions;
    private DomainAccess[] domainAccesses;
    private String allowedDirectory;
    private int version;
    private static final String[] STRINGS;

    static {
        // Decodes the masked string table; every segment after the first is preceded by its length
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\n';
        int position = -1;
        int key = 105;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 114;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\u0014';
            position = -1;
            key = 21;
            secondTable = true;
        }
        STRINGS = decoded;
    }

    public ManagementRole(String name, Permission[] permissions, DomainAccess[] domainAccesses, String allowedDirectory, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;
        this.allowedDirectory = allowedDirectory;
        this.version = version;
    }

    public ManagementRole(ManagementRole role) {
        this(role.name, role.permissions.clone(), role.domainAccesses.clone(), role.allowedDirectory, role.version);
    }

    public ManagementRole() {
        this("", new Permission[0], new DomainAccess[0], null, 0);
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

    public String getAllowedDirectory() {
        return allowedDirectory;
    }

    public void setAllowedDirectory(String allowedDirectory) {
        this.allowedDirectory = allowedDirectory;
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
        Set<Permission> set = CollectionUtil.linkedHashSetOf(this.permissions);
        set.addAll(Arrays.asList(permissions));
        this.permissions = set.toArray(new Permission[0]);
    }

    public boolean allows(Permission permission) {
        Permission[] permissions = this.permissions;
        for(Permission which : permissions) {
            if(which.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAccessTo(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        return domainAccess != null && domainAccess.isEnabled();
    }

    public boolean allows(String domain, Permission permission) {
        DomainAccess domainAccess = accessFor(domain);
        return domainAccess != null && domainAccess.isEnabled() && domainAccess.allows(permission);
    }

    public String[] tagsOf(String domain) {
        DomainAccess domainAccess = accessFor(domain);
        return domainAccess != null? domainAccess.getTags(): null;
    }

    public void removeDomainAccess(String domain) {
        DomainAccess domainAccess = accessFor(domain);
        if(domainAccess != null) {
            List<DomainAccess> accesses = CollectionUtil.listOf(domainAccesses);
            accesses.remove(domainAccess);
            domainAccesses = accesses.toArray(new DomainAccess[0]);
        }
    }

    public boolean allowsEvent(String domain, String event) {
        DomainAccess domainAccess = accessFor(domain);
        return domainAccess != null && domainAccess.allowsEvent(event);
    }

    public boolean allowsFunction(String domain, Function function) {
        DomainAccess domainAccess = accessFor(domain);
        return domainAccess != null && domainAccess.allowsFunction(function);
    }

    public boolean allowsAction(String domain, String action) {
        DomainAccess domainAccess = accessFor(domain);
        return domainAccess != null && domainAccess.allowsAction(action);
    }

    @Override
    public String toString() {
        return STRINGS[4] + name + '\'' + STRINGS[1] +
                Arrays.toString(permissions) + STRINGS[2] +
                Arrays.toString(domainAccesses) + STRINGS[3] +
                allowedDirectory + '\'' + STRINGS[0] + version + '}';
    }


    private DomainAccess accessFor(String domain) {
        DomainAccess[] accesses = domainAccesses;
        for(DomainAccess access : accesses) {
            if(access.getDomainName().equals(domain)) {
                return access;
            }
        }
        return null;
    }
}
