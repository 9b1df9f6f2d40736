package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.ManagerConfigurationTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class ExecuteTaskAction extends ContextAction {

    private final FailoverServiceConfigPanel target;

    private static final String[] resourceKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public ExecuteTaskAction(EventContext context, FailoverServiceConfigPanel target) {
        super(context, resourceKeys[2], resourceKeys[1]);
        Assert.notNull(target);
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            target.verify();
            new TaskPerformer(getProgressTitle(), true, new AbstractTask[]{createTask()}).start();
        } catch (VerificationException ve) {
            new Notification(context, resourceKeys[3], ve.getMessage()).show();
            ve.setFocusToComponent();
        } catch (TaskPerformer.ExecutionException ee) {
            new ErrorEvent(context, ee, true).fire();
        }
    }

    private String getProgressTitle() {
        return new StringResource(context, resourceKeys[0]).toString();
    }

    private ManagerConfigurationTask createTask() {
        return new ManagerConfigurationTask(context, target.getManagerConfiguration(), target.getSubstitution());
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 'z' : ((i % 5 == 1) ? '6' : ((i % 5 == 2) ? '\"' : ((i % 5 == 3) ? 25 : 'Q')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 'Q';
        return chars;
    }
}
