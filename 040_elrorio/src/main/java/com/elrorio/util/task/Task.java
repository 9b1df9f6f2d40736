package com.elrorio.util.task;

import com.elrorio.util.Checks;

public class Task implements Checkable {

    private final String name;
    private final boolean enabled;
    private boolean done;

    public Task(String name, boolean enabled, boolean done) {
        Checks.checkNotNull((Object) name);
        this.name = name;
        this.enabled = enabled;
        this.done = done;
    }

    public Task(String name, boolean enabled) {
        this(name, enabled, false);
    }

    public Task(Task task) {
        this(task.name, task.enabled, task.done);
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public void reset() {
        done = false;
    }

    public void markDone() {
        done = true;
    }

    public Task copy() {
        return new Task(this);
    }

    @Override
    public String toString() {
        return L[1] + name + '\'' + L[2] + enabled + L[0] + done + '}';
    }

    private static final String[] L;

    // decodes the obfuscated string table
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 93;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (125 ^ key));
            }
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        L = strings;
    }
}
