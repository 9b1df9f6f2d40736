package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.TriggerState;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Debug;
import com.elrorio.util.EventContext;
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

    public TriggerTaskRepository(int maxSize) {
        Debug.requireInRange(maxSize, 0L, maxSizeParamName);
        this.maxSize = maxSize;
        this.tasks = new CopyOnWriteArrayList<>();
        this.lock = new ReentrantLock();
        this.taskId = new AtomicLong(0);
    }

    /**
     * Creates associated {@link TriggerTask} object and
     * store it to instance of repository
     * Old task are removed when max size of repository exceeded
     * @see TriggerTaskRepository#maxSize
     * @return new instance of task object
     */
    public TriggerTask taskFor(Trigger trigger, List<Action> actions, ExpressionContext context, EventContext eventContext) {
        TriggerTask triggerTask = new TriggerTask(this.taskId.getAndIncrement(), trigger, context, actions, eventContext);
        store(triggerTask);
        return triggerTask;
    }

    /**
     * Retrieves {@link TriggerTask} object for given id
     * @return trigger task with given id or null if it does not exist
     */
    public TriggerTask taskFor(long id) {
        for (TriggerTask task : this.tasks) {
            if (task.state().getId() == id) {
                return task;
            }
        }
        return null;
    }

    /**
     * Retrieves copy of states of all tasks
     * @see TriggerState
     * @return array containing snapshot of states for every tasks in repository
     */
    public TriggerState[] states() {
        List<TriggerState> result = new LinkedList<>();
        for (TriggerTask task : this.tasks) {
            result.add(task.state());
        }
        return result.toArray(new TriggerState[result.size()]);
    }

    private void store(TriggerTask task) {
        this.lock.lock();
        try {
            this.tasks.add(task);
            adjustSize();
        } finally {
            this.lock.unlock();
        }
    }

    private void adjustSize() {
        while (this.tasks.size() > this.maxSize) {
            this.tasks.remove(0);
        }
    }

    private static final String maxSizeParamName;

    static {
        // name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        maxSizeParamName = new String(chars).intern();
    }
}
