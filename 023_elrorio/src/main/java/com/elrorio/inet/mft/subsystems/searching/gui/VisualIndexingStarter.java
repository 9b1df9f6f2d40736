package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.management.IndexingOperation;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.windows.background.BackgroundTask;
import com.elrorio.util.gui.windows.background.BackgroundTaskView;

public class VisualIndexingStarter extends BackgroundTask implements IndexingStarter {

    private final EventContext context;

    private Listener listener;

    public VisualIndexingStarter(
            BackgroundTaskView view,
            EventContext context) {
        super(view);

        Assert.notNull(context);

        this.context = context;
    }

    public void startIndexing(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        start();
    }

    @Override
    protected void run() throws Exception {
        new IndexingOperation(context).run();
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        listener.onError(this, e);
    }

}
