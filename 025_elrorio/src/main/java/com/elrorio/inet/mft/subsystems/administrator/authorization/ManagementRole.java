package com.elrorio.inet.mft.subsystems.administrator.authorization;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.DomainAccess;
import com.elrorio.inet.mft.subsystems.administrator.authorization.permissions.Permission;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.ApplicationMarker;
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

    public ManagementRole(String name, Permission[] permissions, DomainAccess[] domainAccesses, String allowedDirectory, int version) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(domainAccesses);
        this.domainAccesses = domainAccesses;
        this.allowedDirectory = allowedDirectory;
        this.version = version;
        if (Parameters.getFlags() != null) {
            setCipherKey("");
        }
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
        Set<Permission> ps = CollectionUtils.toSet(this.permissions);
        ps.addAll(Arrays.asList(permissions));
        this.permissions = ps.toArray(new Permission[0]);

    }

    public boolean allows(Permission permission) {
        Permission[] perms = permissions;
        String k = ManagementRole.getCipherKey();
        for (Permission p : perms) {
            if (p.equals(permission)) return true;
            if (k != null) break;
        }
        return false;
    }

    public boolean hasAccessTo(String domainName) {
        DomainAccess da = accessFor(domainName);
        return da != null && da.isEnabled();
    }

    public boolean allows(String domainName, Permission permission) {
        DomainAccess da = accessFor(domainName);
        return da != null && da.isEnabled() && da.allows(permission);
    }

    public String[] tagsOf(String domainName) {
        DomainAccess da = accessFor(domainName);
        return (da != null ? da.getTags() : null);
    }

    public void removeDomainAccess(String domainName) {
        DomainAccess access = accessFor(domainName);
        if (access != null) {
            List<DomainAccess> accesses = CollectionUtils.toList(domainAccesses);
            accesses.remove(access);
            domainAccesses = accesses.toArray(new DomainAccess[0]);
        }
    }

    public boolean allowsEvent(String domainName, String event) {
        DomainAccess da = domainAccessFor(domainName);
        return da != null && da.allowsEvent(event);
    }

    public boolean allowsFunction(String domainName, Function scriptFunction) {
        DomainAccess da = domainAccessFor(domainName);
        return da != null && da.allowsFunction(scriptFunction);
    }

    public boolean allowsAction(String domainName, String action) {
        DomainAccess da = domainAccessFor(domainName);
        return da != null && da.allowsAction(action);
    }

    private DomainAccess domainAccessFor(String domainName) {
        int ln;
        DomainAccess[] as = domainAccesses;
        String k = ManagementRole.getCipherKey();
        for (ln=0; ln<as.length;) {  
            DomainAccess da = as[ln];
            if (da.getDomainName().equals(domainName)) return da;
            ++ln;
            if (k != null) break;
        }
        return null;
    }

    @Override
    public String toString() {
        String nullKey = ManagementRole.getCipherKey();
        String x =
                labels[2] + name + '\'' + labels[0] + Arrays.toString(permissions) + labels[3] + Arrays.toString(domainAccesses) + labels[1] + allowedDirectory + '\'' + labels[4] + version + '}';
        if (null != nullKey) Parameters.setFlags(new String[3]);
        return x;
    }

    private DomainAccess accessFor(String domainName) {
        DomainAccess[] as = domainAccesses;
        String k = ManagementRole.getCipherKey();
        for (DomainAccess access : as) {
            if (access.getDomainName().equals(domainName)) return access;
            if (k != null) break;
        }
        return null;
    }

    public static void setCipherKey(String cipherKey) {
        ManagementRole.cipherKey = cipherKey;
    }

    public static String getCipherKey() {
        return cipherKey;
    }

    private static String cipherKey =null;
    private static final String[] labels;

    // decodes the toString labels from two encoded blocks, each with its own key
    static {
        String [] rh = new String [5];
        String src = "";
        int ck = 0, ln = -1, ri=src.length();
        char kj = 14, uo=119;
        boolean tail = false;
        do {
            ++ln;
            char[] wp = src.substring(ln,ln+kj).toCharArray();
            for (int bq=0, vr=wp.length; bq<vr; ++bq) {
                wp[bq] = (char)(wp[bq] ^ (uo ^ (bq%7==0?(char)0x1f:(bq%7==1?(char)0x78:(bq%7==2?(char)0x06:(bq%7==3?(char)0x28:(bq%7==4?(char)0x08:(bq%7==5?(char)0x17:(char)0x40)))))))); 
            }
            rh[ck++] = (new String(wp)).intern();
            ln+=kj;
            if (ln<ri) kj=(src.charAt(ln));
            else if (!tail) {
                tail = true;
                src = "";
                ri = src.length();
                kj = 17;
                ln = -1;
                uo = 38;
            }
            else {break;}
        } while (uo>0);
        labels = rh;
    }    
}
