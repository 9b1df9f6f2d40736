package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.AbstractManagerTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

public abstract class ResourceTask extends LongTask {
    private static final String statusMessage = decode(toCharArray(""));

    protected final EventContext context;
    protected final AbstractManagerTask adapter;
    public static int state;

    protected ResourceTask(EventContext context, String title, boolean cancelable, AbstractManagerTask task) {
        super(title, cancelable);
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(task);
        this.adapter = task;
    }

    protected ResourceTask(EventContext context, String title, AbstractManagerTask task) {
        super(title, true);
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(task);
        this.adapter = task;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void execute()
            throws Exception {
        this.adapter.run();
        this.error = this.adapter.getError();
    }

    @Override
    protected void onDone() {
        super.onDone();
        if (this.error == null) {
            new StatusEvent(this.context, new StringResource(this.context, statusMessage).toString()).fire();
        }
    }

    protected EventContext getContext() {
        return this.adapter.getEventContext();
    }

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
