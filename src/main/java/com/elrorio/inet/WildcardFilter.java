package com.elrorio.inet;

import java.util.Vector;

/**
 * This utility class is used to filter directory entries according to a
 * specified wildcard pattern.
 *
 */
public class WildcardFilter {


    private static final String WILDCARD = "*";

    private final String pattern;

    /**
     * Construct a wildcard filter object to filter entries based on the
     * supplied pattern string. The filter supports a single wildcard
     * character; an empty pattern matches everything.
     *
     * @param pattern Pattern string with an optional <code>*</code>
     */
    public WildcardFilter(final String pattern) {
        this.pattern = pattern.length() != 0 ? pattern : WILDCARD;
    }

    /**
     * Filter the supplied list of directory entries according to the current
     * wildcard pattern. Any entries not matching the pattern supplied during
     * object contruction are left out.
     *
     * @return Subset of entries matching the current wildcard pattern.
     */
    public Vector filter(Vector vector) {
        Vector result = new Vector();
        boolean flag = DispatchableEvent.isEnabled();
        int i = 0;
        while (i < vector.size()) {
            RemoteFileInfo info = (RemoteFileInfo) vector.elementAt(i);
            if (matches(info.getName())) {
                result.addElement(info);
            }
            i++;
            if (flag) {
                break;
            }
        }
        return result;
    }

    /**
     * Determine if the supplied string matches the filter's pattern.
     *
     * @param name Name string to compare to the pattern.
     * @return <code>true</code> if name matches the pattern.
     */
    private boolean matches(String name) {
        // if there's an asterisk in the pattern do a prefix and suffix match.
        int index = pattern.indexOf(WILDCARD);
        if (index != -1) {
            String prefix = pattern.substring(0, index);
            String suffix = pattern.substring(index + WILDCARD.length());
            return name.startsWith(prefix) && name.endsWith(suffix);
        } else {
            return name.equals(pattern);
        }
    }
}
