/*
 * Shows the verification level as a name by using the level value as an index into TAGS, and on
 * input searches TAGS for an exact, case-sensitive match.
 */
package com.elrorio.inet;

import java.beans.PropertyEditorSupport;

public class JVerifyLevelEditor extends PropertyEditorSupport {
    private static final String TAGS[] = { "None", "Syntax", "Domain", "User", "Absolute" };

    public String getAsText() {
        Integer level = (Integer) getValue();
        // A value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return TAGS[level.intValue()];
    }

    public String[] getTags() {
        return TAGS;
    }

    public void setAsText(String text) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(text)) {
                setValue(new Integer(i));
                return;
            }
        }
        throw new IllegalArgumentException("Invalid verification level");
    }
}
