package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class TriggerRunTask extends BackgroundTask implements TriggerEvent {

    public TriggerRunTask(BackgroundTaskView view, EventContext context) {
        super(view);
        Assert.notNull(context);
        this.context = context;
    }

    public void execute(TabContent listener, String triggerName, String domainName) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(domainName);
        this.eventName = domainName;
        start();
    }

    @Override
    protected void run() throws Exception {
        ((Manager) Registry.get(managerKey)).runTrigger(triggerName, eventName);
    }

    @Override
    protected void taskCompleted() {
        listener.onTaskFinished(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onTaskFinished(this);
    }

    @Override
    protected void taskError(Exception e) {
        listener.onTaskFailed(this, e);
    }

    private final EventContext context;
    private TabContent listener;
    private String triggerName;
    private String eventName;

    private static final String managerKey;

    static {
        managerKey = decode(toKeyChars(""));
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // Restores a string constant encoded with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
