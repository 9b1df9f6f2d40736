package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ServiceUpdateTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

class RunTaskAction extends ContextAction {

    private final PasswordPanel owner;
    private static final String[] strings = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    public RunTaskAction(EventContext context, PasswordPanel owner) {
        super(context, strings[2], strings[1]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            new TaskPerformer(
                new StringResource(context, strings[0]).toString(),
                true,
                new AbstractTask[] {new ServiceUpdateTask(context, owner.getDomainName(), owner.getDescriptor())}).start();

            owner.loadDescriptor();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 0x17;
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-key XOR.
    private static String decodeString(char[] data) {
        for (int length = data.length, i = 0; i < length; ++i) {
            data[i] ^= (char) (i % 5 == 0
                    ? 0x6c : i % 5 == 4
                    ? 0x17 : i % 5 == 3
                    ? 0x70 : i % 5 == 2
                    ? 0x1b : i % 5 == 1
                    ? 0x36 : 0x17);
        }
        return new String(data).intern();
    }
}
