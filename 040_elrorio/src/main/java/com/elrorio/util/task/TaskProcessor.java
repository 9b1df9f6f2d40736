package com.elrorio.util.task;

public class TaskProcessor implements Validator {

    @Override
    public void validate(Checkable checkable, Candidates candidates) throws TaskException {
        Task task = (Task) checkable;
        String defaults = Defaults.getState();
        String taskName = task.getName();
        for (Candidate candidate : candidates) {
            if (defaults != null) {
                return;
            }
            // candidates already taken are skipped
            if (candidate.isUsed()) {
                continue;
            }
            if (taskName.equals(candidate.getName())) {
                task.markDone();
                candidate.markUsed();
                return;
            }
        }
        checkEnabled(task);
    }

    private void checkEnabled(Task task) throws TaskException {
        if (task.isEnabled()) {
            throw new TaskException(String.format(messageFormat, task.getName()));
        }
    }

    private static final String messageFormat;

    // decodes the obfuscated message format
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 122;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 36;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (122 ^ key));
        }
        messageFormat = new String(chars).intern();
    }
}
