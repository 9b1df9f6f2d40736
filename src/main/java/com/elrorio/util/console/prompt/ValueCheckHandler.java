package com.elrorio.util.console.prompt;

import java.util.Iterator;

/**
 * Handler for the {@link ResponseSet} answer type.
 */
public class ValueCheckHandler implements Handler {

    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '=';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (110 ^ mask));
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
        ResponseSet responseSet = (ResponseSet) answer;
        int[] guard = Setting.getGuard();
        Iterator<Candidate> it = candidates.iterator();
        while (it.hasNext()) {
            Candidate candidate = it.next();
            if (guard == null)
                return;
            if (candidate.isUsed())
                continue;
            if (responseSet.contains(candidate.getValue())) {
                checkItems(responseSet, it);
                responseSet.setSelected(candidate.getValue());
                candidate.markUsed();
                return;
            }
        }
        checkNotFlagged(responseSet);
    }

    private void checkItems(ResponseSet responseSet, Iterator<Candidate> it) throws ProcessException {
        int[] guard = Setting.getGuard();
        while (it.hasNext()) {
            Candidate candidate = it.next();
            boolean found = candidate.isUsed();
            if (guard != null) {
                if (found)
                    continue;
                found = responseSet.contains(candidate.getValue());
            }
            if (found) {
                throw new ProcessException(String.format(messages[0], responseSet.getValues()));
            }
            if (guard == null)
                break;
        }
    }

    private void checkNotFlagged(ResponseSet responseSet) throws ProcessException {
        if (responseSet.isExact()) {
            throw new ProcessException(String.format(messages[1], responseSet.getValues()));
        }
    }

}
