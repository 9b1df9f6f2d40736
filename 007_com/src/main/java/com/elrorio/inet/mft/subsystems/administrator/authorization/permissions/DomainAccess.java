package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtil;
import com.elrorio.util.ClassMarker;

import java.util.Arrays;

@ClassMarker
public class DomainAccess {
    private String domainName;
    private Permission[] permissions;
    private String[] allowedEvents;
    private String[] allowedFunctions;
    private String[] allowedActions;
    private String[] tags;
    private boolean enabled;
    private static final String[] STRINGS;

    static {
        // Decodes the masked string table; every segment after the first is preceded by its length
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0007';
        int position = -1;
        int key = 95;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 40;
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
            segmentLength = '\t';
            position = -1;
            key = 91;
            secondTable = true;
        }
        STRINGS = decoded;
    }

    public DomainAccess(String domainName, Permission[] permissions, String[] allowedEvents, String[] allowedFunctions, String[] allowedActions, String[] tags, boolean enabled) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.allowedEvents = allowedEvents;
        this.allowedFunctions = allowedFunctions;
        this.allowedActions = allowedActions;
        this.enabled = enabled;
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
        Permission[] permissions = this.permissions;
        for(Permission which : permissions) {
            if(which.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean allowsEvent(String event) {
        return allowedEvents == null || HexUtil.contains(allowedEvents, event);
    }

    public boolean allowsFunction(Function functionName) {
        return allowedFunctions == null || HexUtil.contains(allowedFunctions, functionName.getName());
    }

    public boolean allowsAction(String actionName) {
        return allowedActions == null || HexUtil.contains(allowedActions, actionName);
    }

    @Override
    public String toString() {
        return STRINGS[3] + domainName + '\'' +
                STRINGS[2] + Arrays.toString(permissions) +
                STRINGS[5] + Arrays.toString(allowedEvents) +
                STRINGS[1] + Arrays.toString(allowedFunctions) +
                STRINGS[6] + Arrays.toString(allowedActions) +
                STRINGS[0] + Arrays.toString(tags) + STRINGS[4] + enabled +
                '}';
    }
}
