package com.elrorio.util.console.prompt;

import java.util.Iterator;

public class ResponseMatcher implements Handler {

    private static final String[] messages;

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ',';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (111 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }

    @Override
    public void handle(Answer answer, CandidateList candidates) throws ProcessException {
        PromptOption option = (PromptOption) answer;
        String label = option.getLabel();
        Iterator<Candidate> iter = candidates.iterator();
        while (iter.hasNext()) {
            Candidate candidate = iter.next();
            if (candidate.isUsed() || !candidate.getValue().startsWith(label)) {
                continue;
            }
            // the candidate following the matching one holds the option's value
            if (iter.hasNext()) {
                Candidate next = iter.next();
                verifyUnused(option, next);
                applyMatch(option, candidate, next);
                candidate.markUsed();
                next.markUsed();
                return;
            }
        }
    }

    private void verifyUnused(PromptOption option, Candidate candidate) throws ProcessException {
        if (candidate.isUsed()) {
            throw new ProcessException(String.format(messages[0], option.getStart()));
        }
    }

    private void applyMatch(PromptOption option, Candidate candidate, Candidate next) throws ProcessException {
        String value = candidate.getValue().substring(option.getLabel().length());
        verifyNonEmpty(value, candidate.getValue());
        option.setRange(value, next.getValue());
    }

    private void verifyNonEmpty(String value, String end) throws ProcessException {
        if (value.length() == 0) {
            throw new ProcessException(messages[1] + end);
        }
    }

}
