package com.elrorio.util.console.prompt;

import java.util.Iterator;

/**
 * Handler for the {@link Setting} answer type.
 */
public class AssignHandler implements Handler {

    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001f';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    @Override
    public void handle(Answer answer, CandidateList candidates) throws ProcessException {
        Setting<?> setting = (Setting<?>) answer;
        int[] guard = Setting.getGuard();
        String name = setting.getName();
        Iterator<Candidate> it = candidates.iterator();
        while (it.hasNext()) {
            Candidate candidate = it.next();
            if (guard == null)
                return;
            if (candidate.isUsed())
                continue;
            if (name.equals(candidate.getValue())) {
                if (!it.hasNext())
                    break;
                Candidate next = it.next();
                checkItem(setting, next);
                assignValue(setting, next.getValue());
                candidate.markUsed();
                next.markUsed();
                return;
            }
        }
        checkRequired(setting);
    }

    private void checkItem(Setting<?> setting, Candidate candidate) throws ProcessException {
        if (candidate.isUsed()) {
            throw new ProcessException(String.format(messages[2], setting.getName()));
        }
    }

    private void assignValue(Setting<?> setting, String value) throws ProcessException {
        try {
            setting.setFromString(value);
        } catch (Exception cause) {
            throw new ProcessException(String.format(messages[1], setting.getName()));
        }
    }

    private void checkRequired(Setting<?> setting) throws ProcessException {
        if (setting.isRequired()) {
            throw new ProcessException(String.format(messages[0], setting.getName()));
        }
    }
}
