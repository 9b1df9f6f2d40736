package com.elrorio.inet.mftserver.adapter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class TaskExecutor extends ThreadPoolExecutor {

    private final ConcurrentHashMap<String, Future<?>> runningTasks = new ConcurrentHashMap<>();

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    @NotNull
    public Future<?> submit(@NotNull final Runnable task) {
        final String taskName = task.getClass().getSimpleName();
        if(this.isRunning(taskName)) {
            throw new RejectedExecutionException();
        }
        final Future<?> submit = super.submit(wrapRunnable(task));
        runningTasks.put(taskName, submit);
        return submit;
    }

    @NotNull
    @Override
    public <T> Future<T> submit(@NotNull final Callable<T> task) {
        final String taskName = task.getClass().getSimpleName();
        if(this.isRunning(taskName)) {
            throw new RejectedExecutionException();
        }
        final Future<T> submit = super.submit(wrapCallable(task));
        runningTasks.put(taskName, submit);
        return submit;
    }

    private Runnable wrapRunnable(final Runnable task) {
        return () -> runRunnableAndRemove(task);
    }

    private <T> Callable<T> wrapCallable(final Callable<T> task) {
        return () -> runCallableAndRemove(task);
    }

    public boolean isRunning(final String taskName) {
        if(AllServersSyncTask.class.getSimpleName().equals(taskName)) {
            final Future<?> future = runningTasks.get(taskName);
            return (future != null && !future.isDone());
        }
        return false;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        runningTasks.clear();
    }

    private <T> T runCallableAndRemove(final Callable<T> task) throws Exception {
        try {
            return task.call();
        } finally {
            runningTasks.remove(task.getClass().getSimpleName());
        }
    }

    private void runRunnableAndRemove(final Runnable task) {
        try {
            task.run();
        } finally {
            runningTasks.remove(task.getClass().getSimpleName());
        }
    }
}
