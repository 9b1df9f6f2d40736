package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class ExecuteRequestAction extends ContextAction {
    private static final String actionName;
    private static final String actionDescription;
    private final String targetName;
    private final StringHolder requestHolder;

    static {
        actionName        = xorToString(xorChars(""));
        actionDescription = xorToString(xorChars(""));
    }

    public ExecuteRequestAction(EventContext context, String target, StringHolder value) {
        super(context, actionName, actionDescription);
        Assert.notNull(target);
        targetName = target;
        Assert.notNull(value);
        requestHolder = value;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String result = new ExecuteCommandRequest(context, targetName, requestHolder.getValue()).execute().getResult();
            requestHolder.setValue(result);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] xorChars(String s) {
        char[] res = s.toCharArray();
        int len = res.length;
        if (len < 2) {
            res[0] ^= 0x64;
        }
        return res;
    }

    // XOR-decodes an obfuscated string constant
    private static String xorToString(char[] s) {
        char[] res = s;
        int len = res.length;
        for(int i = 0; len > i; i++) {
            res[i] = (char)(res[i] ^
                    (new int[]{
                            0x21, 0x38, 0x2e, 0x45, 0x64
                    })[i%5]);
        }
        return new String(res).intern();
    }
}
