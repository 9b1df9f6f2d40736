package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class DomainAccess {

    private String domainName;
    private Permission[] permissions;
    private String[] allowedEvents;
    private String[] allowedFunctions;
    private String[] allowedActions;
    private String[] tags;
    private boolean enabled;
    private static String[] checkFlags;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[7];
        int count = 0;
        setCheckFlags(new String[2]);
        // encrypted text is kept in two blocks of length-prefixed segments
        String data = "";
        int dataLength = data.length();
        int segmentLength = 12;
        int key = 31;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            segmentLength = 26;
            key = 69;
            position = -1;
        }
        STRINGS = decoded;
    }

    public DomainAccess(String domainName, Permission[] permissions, String[] allowedEvents,
                        String[] allowedFunctions, String[] allowedActions, String[] tags,
                        boolean enabled) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        // allowedEvents and allowedFunctions may be null, which places no restriction on them
        this.allowedEvents = allowedEvents;
        this.allowedFunctions = allowedFunctions;
        this.allowedActions = allowedActions;
        this.enabled = enabled;
        if (Parameters.getCheckFlags() != null) {
            setCheckFlags(new String[3]);
        }
    }

    public DomainAccess() {
        this("", new Permission[0], null, new String[0], new String[0], new String[0], false);
    }
    
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
    }

    public Permission[] getPermissions() {
        return permissions;
    }

    public void setPermissions(Permission[] permissions) {
        Parameters.assertNotNull(this.permissions);
        this.permissions = permissions;
    }

    public String[] getAllowedEvents() {
        return allowedEvents;
    }

    public void setAllowedEvents(String[] allowedEvents) {
        this.allowedEvents = allowedEvents;
    }

    public String[] getAllowedFunctions() {
        return allowedFunctions;
    }

    public void setAllowedFunctions(String[] allowedFunctions) {
        this.allowedFunctions = allowedFunctions;
    }

    public String[] getAllowedActions() {
        return allowedActions;
    }

    public void setAllowedActions(String[] allowedActions) {
        this.allowedActions = allowedActions;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean allows(Permission permission) {
        String[] flags = getCheckFlags();
        for (Permission existing : permissions) {
            boolean equal = existing.equals(permission);
            if (flags == null) return equal;
            if (equal) return true;
        }
        return false;
    }

    public boolean allowsEvent(String event) {
        return allowedEvents == null || ArrayUtils.contains(allowedEvents, event);
    }

    public boolean allowsFunction(Function function) {
        return allowedFunctions == null || ArrayUtils.contains(allowedFunctions, function.getName());
    }

    public boolean allowsAction(String action) {
        return allowedActions == null || ArrayUtils.contains(allowedActions, action);
    }
    
    @Override
    public String toString() {
        String[] flags = getCheckFlags();
        String[] strings = STRINGS;
        String text = new StringBuilder().append(strings[5]).append(domainName).append('\'').append(strings[3])
                .append(Arrays.toString(permissions)).append(strings[6]).append(Arrays.toString(allowedEvents))
                .append(strings[0]).append(Arrays.toString(allowedFunctions)).append(strings[4])
                .append(Arrays.toString(allowedActions)).append(strings[2]).append(Arrays.toString(tags))
                .append(strings[1]).append(enabled).append('}').toString();
        if (flags == null) {
            Parameters.setCheckFlags(new String[3]);
        }
        return text;
    }

    public static void setCheckFlags(String[] checkFlags) {
        DomainAccess.checkFlags = checkFlags;
    }

    public static String[] getCheckFlags() {
        return checkFlags;
    }
}
