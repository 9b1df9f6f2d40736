package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.ServiceUpdateTask2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

class ApplyAction extends ContextAction {

    private final PasswordServicePanel panel;
    private static final String[] STRINGS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public ApplyAction(EventContext context, PasswordServicePanel panel) {
        super(context, STRINGS[0], STRINGS[1]);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            TaskPerformer taskPerformer = new TaskPerformer(Registry.getFrame(), new StringResource(context, STRINGS[2]).toString(), true, new AbstractTask[]{new ServiceUpdateTask2(context, panel.getDomainName(), panel.getDescriptor(), panel.getServiceDescriptor(), true)});
            taskPerformer.start();
            panel.refreshDescriptor();
        } catch (Throwable t) {
            ErrorEvent ee = new ErrorEvent(context, t, true);
            ee.fire();
        }
    }

    // a one-char string gets its char pre-XORed
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 111);
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String decodeString(final char[] chars) {

        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch;
            switch (i % 5) {
                case 0:
                    ch = 63;
                    break;
                case 1:
                    ch = 115;
                    break;
                case 2:
                    ch = 123;
                    break;
                case 3:
                    ch = 100;
                    break;
                default:
                    ch = 111;
                    break;
            }
            chars[i] ^= ch;
        }
        return String.valueOf(chars).intern();
    }
}
