package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.EventBus;
import com.elrorio.util.Preconditions;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TriggerTaskRepository {
    private final int maxSize;
    private final List<TriggerTask> tasks;
    private final Lock lock;
    private final AtomicLong taskId;
    private static final String maxSizeLabel;

    public TriggerTaskRepository(int maxSize) {
        Preconditions.checkGreater(maxSize, 0L, maxSizeLabel);
        this.maxSize = maxSize;
        tasks = new CopyOnWriteArrayList<>();
        lock = new ReentrantLock();
        taskId = new AtomicLong(0);
    }

    public TriggerTask taskFor(Trigger trigger, List<Action> actions, ExpressionContext context, EventBus eventBus) {
        TriggerTask task = new TriggerTask(taskId.getAndIncrement(), trigger, context, actions, eventBus);
        store(task);
        return task;
    }

    public TriggerTask taskFor(long taskId) {
        int loopBreak = TriggerTask.loopBreakFlag;

        for (TriggerTask task : tasks) {
            if (task.state().getId() == taskId) {
                return task;
            }
            if (loopBreak != 0) {
                break;
            }
        }
        return null;
    }

    public TriggerState[] states() {
        int loopBreak = TriggerTask.loopBreakFlag;

        List<TriggerState> states = new LinkedList<>();
        for (TriggerTask task : tasks) {
            if (loopBreak != 0) {
                break;
            }
            states.add(task.state());
        }
        return states.toArray(new TriggerState[states.size()]);
    }

    private void store(TriggerTask task) {
        lock.lock();
        try {
            tasks.add(task);
            adjustSize();
        } finally {
            lock.unlock();
        }
    }

    private void adjustSize() {
        int loopBreak = TriggerTask.loopBreakFlag;
        while (tasks.size() > maxSize) {
            tasks.remove(0);
            if (loopBreak != 0) {
                break;
            }
        }
    }

    static {
        maxSizeLabel = decode("");
    }

    // reverses the XOR masking applied to the string literals of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 71;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
