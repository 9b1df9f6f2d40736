package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.ConnectionTask2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TaskPerformer;
import com.elrorio.util.gui.tools.TaskPerformer$ExecutionException;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.task.AbstractTask;

import java.awt.event.ActionEvent;

public class TestConnectionAction extends ContextAction {

    private final FailoverServicePanel task;

    public TestConnectionAction(EventContext context, FailoverServicePanel task) {
        super(context, strings[1], strings[0]);
        Assert.notNull(task);
        this.task = task;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            task.verify();
            AbstractTask[] tasks = new AbstractTask[]{createTask()};
            new TaskPerformer(getTitle(), true, tasks).start();
        } catch (VerificationException ex) {
            new Notification(context, strings[2], ex.getMessage()).show();
            ex.setFocusToComponent();
        } catch (TaskPerformer$ExecutionException ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private String getTitle() {
        return new StringResource(context, strings[3]).toString();
    }

    private ConnectionTask2 createTask() {
        return new ConnectionTask2(context, task.getManagerConfiguration(), task.getSubstitution());
    }

    private static final String[] strings = {

            xorDecode(toXorChars("")),

            xorDecode(toXorChars("")),

            xorDecode(toXorChars("")),

            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String binary){
        char[]data = binary.toCharArray();
        if(data.length<2){
            data[0] ^= 0x63;
        }
        return data;
    }

    private static String xorDecode(char[]data) {
        for (int i=0,l=data.length;l>i;i++) {
            char value = 0;
            switch (i%5){
                case 0 : value = 0x27; break;
                case 1 : value = 0x01; break;
                case 2 : value = 0x79; break;
                case 3 : value = 0x17; break;
                default: value = 0x63; break;
            }
            data[i] = (char)(data[i]^value);
        }
        return new String(data).intern();
    }
}
