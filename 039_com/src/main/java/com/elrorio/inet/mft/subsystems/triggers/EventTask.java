package com.elrorio.inet.mft.subsystems.triggers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class EventTask {

    private static final String[] STRINGS;

    static {
        // Decodes the masked string table; each chunk is preceded by its length
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int length = 24;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 123; break;
                    case 1: mask = 117; break;
                    case 2: mask = 75; break;
                    case 3: mask = 59; break;
                    case 4: mask = 32; break;
                    case 5: mask = 66; break;
                    default: mask = 100; break;
                }
                chars[index] = (char) (chars[index] ^ (74 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += length;
            if (offset >= encoded.length()) {
                break;
            }
            length = encoded.charAt(offset);
        }
        STRINGS = decoded;
    }

    private final Queue<TriggerTask> triggerTasks;
    private TriggerTask currentTriggerTask;

    public EventTask(List<TriggerTask> triggerTasks) {
        super();
        this.triggerTasks = new LinkedList<TriggerTask>(triggerTasks);
    }

    public EventTask(TriggerTask... triggerTasks) {
        this(Arrays.asList(triggerTasks));
    }

    public void fail() {
        int exitFlag = EventTaskFactory.exitFlag();

        TriggerTask triggerTask;
        while ((triggerTask = triggerTasks.poll()) != null) {
            triggerTask.fail();
            if (exitFlag != 0) return;
        }

        if (currentTriggerTask != null) {
            currentTriggerTask.fail();
        }
    }

    public ActionTask nextActionTask() {
        int continueFlag = EventTaskFactory.continueFlag();

        ActionTask actionTask = currentTriggerTask != null ? currentTriggerTask.nextActionTask() : null;
        while ((actionTask == null) && !triggerTasks.isEmpty()) {
            currentTriggerTask = triggerTasks.poll();
            if (currentTriggerTask == null) continue;
            actionTask = currentTriggerTask.nextActionTask();
            if (continueFlag == 0) break;
        }

        return actionTask;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[0]).append(triggerTasks).append(STRINGS[1]).append(currentTriggerTask).append('}').toString();
    }
}
