package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ApplyAccessRulesAction extends ContextAction {

    private final EventsPanel target;

    public ApplyAccessRulesAction(EventContext context, EventsPanel target) {
        super(context, name, description);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            IPAccessRule[] rules = new IpAccessRulesTask(context, target.getSelectedValue()).execute15().getAccessRules();
            target.setRules(rules);
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
        }
    }

private static final int[] KEYS = new int[] {
100, 104, 78, 85, 14
};
    private static final String name = xorDecode(toXorChars(""));
    private static final String description = xorDecode(toXorChars(""));

private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] = (char)(chars[0] ^ '\u000e');
    }
    return chars;
}

private static String xorDecode(char[] chars) {
    for (int i = 0, iLen = chars.length; i < iLen; i++) {
        chars[i] = (char)(chars[i] ^ KEYS[i % KEYS.length]);
    }
    return new String(chars).intern();
}
}
