package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.ServiceUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

class ApplyPasswordAction extends ContextAction {

    private final PasswordServicePanel panel;

    private static final String[] strings;
    static {
        strings = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
    }

    public ApplyPasswordAction(EventContext context, PasswordServicePanel panel) {
        super(context, strings[1], strings[0]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new TaskPerformer(
                    new StringResource(context, strings[2]).toString(),
                    true,
                    new AbstractTask[] {
                            new ServiceUpdateTask(context, panel.getName(), panel.getDescriptor(), panel.getPanelDescriptor(), true)
                    }).start();

            panel.refreshDescriptor();
        }
        catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }
    private static char[] decodeChars(String encoded) {
        char[] schars= encoded.toCharArray();
        if (schars.length < 2) schars[0]^= 23;
        return schars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(char[] t) {
        int len;
        int i= (len= t.length);
        while (i>0) {
            i--;
            int key;
            switch (i % 5) {
                case 0: key= 54; break;
                case 1: key= 111; break;
                case 2: key= 99; break;
                case 3: key= 51; break;
                default: key= 23; break;
            }
            t[i]^= key;
        };
        return (new String(t)).intern();
    }

}
