package com.elrorio.inet.mft.subsystems.triggers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class EventTask {

    private final Queue<TriggerTask> triggerTasks;

    private TriggerTask currentTriggerTask;

    private static final String[] strings;

    // Restores the encoded string constants: segments after the first are prefixed by their length.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int segmentLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
            offset += segmentLength;
            if (offset >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public EventTask(List<TriggerTask> triggerTasks) {
        this.triggerTasks = new LinkedList<TriggerTask>(triggerTasks);
    }

    public EventTask(TriggerTask... triggerTask) {
        this(Arrays.asList(triggerTask));
    }

    public void fail() {
        for (TriggerTask task; (task = triggerTasks.poll()) != null;) {
            task.fail();
        }
        if (currentTriggerTask != null){
            currentTriggerTask.fail();
        }
    }

    public ActionTask nextActionTask() {
        ActionTask next = currentTriggerTask != null
                ? currentTriggerTask.nextActionTask()
                : null;
        for (; (next == null) && !triggerTasks.isEmpty();) {
            currentTriggerTask = triggerTasks.poll();
            if (currentTriggerTask != null) {
                next = currentTriggerTask.nextActionTask();
            }
        }
        return next;
    }

    @Override
    public String toString() {
        return strings[0] + triggerTasks + strings[1] + currentTriggerTask + '}';
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (28 ^ mask));
        }
        return new String(chars).intern();
    }
}
