package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.management.IndexRebuildTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;

public class SearchingBackgroundTask extends BackgroundTask implements SearchingTask {

    private final EventContext eventContext;
    private SearchingTaskListener listener;

    public SearchingBackgroundTask(BackgroundTaskView view, EventContext eventContext) {
        super(view);
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void execute(SearchingTaskListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
        start();
    }

    @Override
    protected void run() throws Exception {
        new IndexRebuildTask(eventContext).run();
    }

    @Override
    protected void taskCompleted() {
        listener.onTaskCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onTaskCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        listener.onTaskError(this, e);
    }
}
