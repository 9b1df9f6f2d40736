package com.elrorio.util.gui.tools.longtask;

import com.elrorio.util.AltCallbackType;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.CancellationException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public class ProgressCallable<T extends AltCallbackType> implements Callable<T> {
    private final EventBus loader;
    private final T target;
    private final ProgressReporter progress;

    public static <T extends AltCallbackType> T load(
        EventBus loader,
        T target,
        ProgressReporter progress,
        ExecutionListener listener) throws ExecutionException, CancellationException {

        return ExecutorTask.run(new ProgressCallable<T>(loader, target, progress), listener);
    }

    public static <T extends AltCallbackType> T load(EventBus loader, T target, ProgressListener progress)
        throws ExecutionException, CancellationException {
        return load(loader, target, progress, progress);
    }

    public ProgressCallable(EventBus loader, T target, ProgressReporter progress) {
        Assert.notNull(loader);
        this.loader = loader;

        Assert.notNull(target);
        this.target = target;

        Assert.notNull(progress);
        this.progress = progress;
    }

    @Override
    public T call() throws Exception {
        progress.setProgress(0);
        loader.load(target);
        progress.setProgress(100);
        return target;
    }

}
