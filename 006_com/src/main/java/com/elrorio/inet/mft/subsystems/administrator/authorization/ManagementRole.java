package com.elrorio.inet.mft.subsystems.administrator.authorization;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@ApplicationMarker
public class ManagementRole implements IntVersioned {

    private String name;
    private Permission[] permissions;
    private DomainAccess[] domainAccesses;
    private String allowedDirectory;
    private int version;
    private static boolean controlFlag;
    private static final String[] strings;

    // Decodes the string table used by toString(), in two passes over two packed sources
    static {
        String[] decoded = new String[5];
        int count = 0;
        setControlFlag(false);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        outer: while (true) {
            int key = 58;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0011';
                                    offset = -1;
                                    break;
                            }
                            key = 33;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int currentKey = chunkKey;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char current = target[targetIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 110;
                                break;
                            case 1:
                                mask = 71;
                                break;
                            case 2:
                                mask = 83;
                                break;
                            case 3:
                                mask = 40;
                                break;
                            case 4:
                                mask = 1;
                                break;
                            case 5:
                                mask = 37;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (currentKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        currentKey = chunkKey;
                        target = buffer;
                        targetIndex = chunkKey;
                    }
                }
            }
        }
    }

    public ManagementRole(String name, Permission[] permissions, DomainAccess[] domainAccesses, String allowedDirectory, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        boolean flagged = isControlFlag();
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;
        this.allowedDirectory = allowedDirectory;
        this.version = version;
        if (Parameters.getControlState() != null) {
            setControlFlag(!flagged);
        }
    }

    public ManagementRole(ManagementRole managementRole) {
        this(managementRole.name,
             managementRole.permissions.clone(),
             managementRole.domainAccesses.clone(),
             managementRole.allowedDirectory,
             managementRole.version);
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
        Set<Permission> permissionSet = CollectionUtil.linkedHashSetOf(this.permissions);
        permissionSet.addAll(Arrays.asList(permissions));
        this.permissions = permissionSet.toArray(new Permission[0]);
    }

    public boolean allows(final Permission permission) {
        Permission[] permissions = this.permissions;
        boolean flagged = isControlFlag();
        int length = permissions.length;
        int i = 0;
        boolean equal;
        while (i < length) {
            equal = permissions[i].equals(permission);
            if (flagged) {
                return equal;
            }
            if (equal) {
                return true;
            }
            i++;
            if (flagged) {
                break;
            }
        }
        equal = false;
        return equal;
    }

    public boolean hasAccessTo(String domain) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null && domainAccess.isEnabled());
    }

    public boolean allows(String domain, Permission permission) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null && domainAccess.isEnabled() && domainAccess.allows(permission));
    }

    public String[] tagsOf(String domain) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null ? domainAccess.getTags() : null);
    }

    public void removeDomainAccess(String domain) {
        DomainAccess domainAccess = accessFor(domain);
        if (domainAccess != null) {
            List<DomainAccess> newDomainAccesses = CollectionUtil.linkedListOf(domainAccesses);
            newDomainAccesses.remove(domainAccess);
            this.domainAccesses = newDomainAccesses.toArray(new DomainAccess[0]);
        }
    }
    
    public boolean allowsEvent(String domain, String event) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null && domainAccess.allowsEvent(event));
    }
    
    public boolean allowsFunction(String domain, Function function) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null && domainAccess.allowsFunction(function));
    }
    
    public boolean allowsAction(String domain, String action) {
        DomainAccess domainAccess = accessFor(domain);
        return (domainAccess != null && domainAccess.allowsAction(action));
    }

    @Override
    public String toString() {
        boolean flagged = isControlFlag();
        StringBuilder builder = new StringBuilder();
        String[] strings = ManagementRole.strings;
        String result = builder.append(strings[0]).append(name).append('\'').append(strings[1])
                .append(Arrays.toString(permissions)).append(strings[3]).append(Arrays.toString(domainAccesses))
                .append(strings[4]).append(allowedDirectory).append('\'').append(strings[2]).append(version)
                .append('}').toString();
        if (flagged) {
            Parameters.setControlState(new int[1]);
        }
        return result;
    }
    
    private DomainAccess accessFor(String domain) {
        DomainAccess[] domainAccesses = this.domainAccesses;
        boolean flagged = isControlFlag();
        int length = domainAccesses.length;
        int i = 0;
        while (i < length) {
            DomainAccess access = domainAccesses[i];
            if (access.getDomainName().equals(domain)) {
                return access;
            }
            i++;
            if (flagged) {
                break;
            }
        }
        return null;
    }

    public static void setControlFlag(boolean flag) {
        ManagementRole.controlFlag = flag;
    }

    public static boolean isControlFlag() {
        return controlFlag;
    }

    public static boolean isControlFlagCleared() {
        if (!isControlFlag()) {
            return true;
        }
        return false;
    }

}
