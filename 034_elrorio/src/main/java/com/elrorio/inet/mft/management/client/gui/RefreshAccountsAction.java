package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.GetDirectoryMonitorsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class RefreshAccountsAction extends ContextAction
{

    public RefreshAccountsAction(EventContext context, String serviceName, DirectoryMonitorStore monitors)
    {
        super(context, name, description);
        Assert.notNull(monitors);
        this.monitors = monitors;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
    }

    public void actionPerformed(ActionEvent event)
    {
        GetDirectoryMonitorsTask task = new GetDirectoryMonitorsTask(context, serviceName);
        try
        {
            (new TaskPerformer((new StringResource(context, title)).toString(), true, new AbstractTask[] {
                task
            })).start();
            monitors.setMonitors(task.getMonitors());
        }
        catch(Throwable throwable)
        {
            (new ErrorEvent(context, throwable, true)).fire();
        }
        return;
    }
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decodeString(char[] chars) {
        char[] copy = chars;
        for (int index = 0, len = copy.length; index < len; index++) {
            int mask;
            switch (index % (1 + 1 + 3)) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 124;
                    break;
                default:
                    mask = 79;
                    break;
            }
            copy[index] ^= mask;
        }
        return new String(copy).intern();
    }

    private final DirectoryMonitorStore monitors;
    private final String serviceName;
    private static final String name = decodeString(decodeChars(""));
    private static final String description = decodeString(decodeChars(""));
    private static final String title = decodeString(decodeChars(""));

}
