package com.elrorio.inet.mft.subsystems.administrator.authorization.permissions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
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

    // Control marker consulted by allows() and toString()
    private static String checkMarker;
    private static final String[] TEXTS;

    static {
        setCheckMarker(null);
        String[] decoded = new String[7];
        int count = decode("", 12, 101, decoded, 0);
        decode("", 7, 99, decoded, count);
        TEXTS = decoded;
    }

    // Splits a packed string into chunks, each after the first preceded by its length, and unmasks every chunk
    private static int decode(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            target[count++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    public DomainAccess(String domainName, Permission[] permissions, String[] allowedEvents, String[] allowedFunctions, String[] allowedActions, String[] tags, boolean enabled) {
        Parameters.assertNotNull(domainName);
        this.domainName = domainName;
        Parameters.assertNotNull(permissions);
        this.permissions = permissions;
        this.allowedEvents = allowedEvents;
        this.allowedFunctions = allowedFunctions;
        this.allowedActions = allowedActions;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.enabled = enabled;
        if (Parameters.getFlowState() != null) {
            setCheckMarker("");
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
        String marker = getCheckMarker();
        for (Permission permission1 : permissions) {
            boolean equals = permission1.equals(permission);
            if (marker != null) {
                return equals;
            }
            if (equals) {
                return true;
            }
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
        String marker = getCheckMarker();
        String text = TEXTS[3]
                + domainName + '\''
                + TEXTS[4] + Arrays.toString(permissions)
                + TEXTS[6] + Arrays.toString(allowedEvents)
                + TEXTS[0] + Arrays.toString(allowedFunctions)
                + TEXTS[2] + Arrays.toString(allowedActions)
                + TEXTS[5] + Arrays.toString(tags)
                + TEXTS[1] + enabled
                + '}';
        if (marker != null) {
            Parameters.setFlowState(new int[1]);
        }
        return text;
    }

    public static void setCheckMarker(String checkMarker) {
        DomainAccess.checkMarker = checkMarker;
    }

    public static String getCheckMarker() {
        return checkMarker;
    }
}
