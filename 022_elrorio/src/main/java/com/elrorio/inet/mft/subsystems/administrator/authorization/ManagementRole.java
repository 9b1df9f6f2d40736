package com.elrorio.inet.mft.subsystems.administrator.authorization;

import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@ApplicationMarker
public class ManagementRole implements IntVersioned {

    private String           name;
    private Permission[]     permissions;
    private DomainAccess[]   domainAccesses;
    private int              version;

    public ManagementRole(String name, Permission[] permissions, DomainAccess[] domainAccesses) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;
    }

    public ManagementRole(ManagementRole other) {
        this(other.name, other.permissions.clone(), other.domainAccesses.clone());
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
        Set<Permission> permissionSet = CollectionUtil.linkedHashSetOf(this.permissions);
        permissionSet.addAll(Arrays.asList(permissions));
        this.permissions = permissionSet.toArray(new Permission[permissionSet.size()]);
        if (Parameters.getState() != null) {
            setParametersCache(new Parameters[3]);
        }
    }

    public boolean allows(Permission permission) {
        Parameters[] cache = getParametersCache();
        for (Permission selfPermission : permissions) {
            boolean equal = selfPermission.equals(permission);
            // with a cache set only the first permission is compared
            if (cache != null) {
                return equal;
            }
            if (equal) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAccessTo(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        return (domainAccess != null) && domainAccess.isEnabled();
    }

    public boolean allows(String domainName, Permission permission) {
        DomainAccess domainAccess = accessFor(domainName);
        return (domainAccess != null) && domainAccess.isEnabled() && domainAccess.allows(permission);
    }

    public String[] tagsOf(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        return (domainAccess != null) ? domainAccess.getTags() : null;
    }

    public void removeDomainAccess(String domainName) {
        DomainAccess domainAccess = accessFor(domainName);
        if (domainAccess != null) {
            List<DomainAccess> domainAccessList = CollectionUtil.linkedListOf(domainAccesses);
            domainAccessList.remove(domainAccess);
            this.domainAccesses = domainAccessList.toArray(new DomainAccess[domainAccessList.size()]);
        }
    }

    private DomainAccess accessFor(String domainName) {
        Parameters[] cache = getParametersCache();
        for (DomainAccess domainAccess : domainAccesses) {
            if (domainAccess.getDomainName().equals(domainName)) {
                return domainAccess;
            }
            // with a cache set only the first entry is checked
            if (cache != null) {
                break;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        Parameters[] cache = getParametersCache();
        String result = labels[0] + name + '\''
            + labels[2] + Arrays.toString(permissions)
            + labels[3] + Arrays.toString(domainAccesses)
            + labels[1] + version + '}';
        if (cache != null) {
            Parameters.setState(new int[5]);
        }
        return result;
    }

    private static final String[] labels;

    public static void setParametersCache(Parameters[] cache) {
        ManagementRole.parametersCache = cache;
    }

    public static Parameters[] getParametersCache() {
        return ManagementRole.parametersCache;
    }

    private static Parameters[] parametersCache;

    // decodes the label table, read in two segments with different keys
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int key = 24;
        boolean lastSegment = false;
        ManagementRole.setParametersCache(null);
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000e';
            position = -1;
            key = 52;
            lastSegment = true;
        }
        labels = strings;
    }
}
