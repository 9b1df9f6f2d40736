package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.UpdateServiceTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

/**
 * Action that applies password service settings from the panel.
 * <p>
 * Executes an {@link com.elrorio.inet.mft.management.UpdateServiceTask} within
 * a {@link com.elrorio.util.gui.tools.TaskPerformer} dialog. On success, refreshes the
 * panel's cached descriptor. Publishes an {@link com.elrorio.util.gui.containers.ErrorEvent}
 * on failure.
 * </p>
 */
class ApplyAction extends ContextAction {

    private final PasswordServicePanel owner;

    private static final String[] labelKeys = {
             decodeKey(toKeyChars("")) ,
             decodeKey(toKeyChars("")) ,
             decodeKey(toKeyChars(""))
    };

    /**
     * Creates an apply action for the given password service panel.
     *
     * @param context publishing context for error events and task execution
     * @param owner password service panel whose changes will be applied
     */
    public ApplyAction(EventContext context, PasswordServicePanel owner) {
        super(context, labelKeys[1], labelKeys[2]);
        Assert.notNull(owner);
        this.owner = owner;
    }

    /**
     * Executes the apply task and refreshes the panel's cached descriptor.
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {
        try {
            new TaskPerformer(
                    Registry.getFrame(),
                    new StringResource(context, labelKeys[0]).toString(),
                    true,
                    new AbstractTask[] {
                            new UpdateServiceTask(context, owner.getDomainName(), owner.getDescriptor(),
                                    owner.getServiceDescriptor(), true)
                    }
            ).start();
            owner.refresh();
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }



    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    private static String decodeKey(char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++) {
            int k;
            switch (i % 5) {
              case 0: k = 54; break;
              case 1: k = 8; break;
              case 2: k = 26; break;
              case 3: k = 28; break;
              default: k = 91;
            }
            enc[i] ^= k;
        }
        return new String(enc).intern();
    }
}
