package com.elrorio.util.console.prompt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link Handler} by answer type.
 */
public class HandlerRegistry {

    private static final HandlerEntry[] defaultHandlers;

    public static HandlerRegistry createDefault() {
        return new HandlerRegistry(defaultHandlers);
    }

    private final Map<Class<?>, HandlerEntry> handlersByType = new HashMap<Class<?>, HandlerEntry>();

    public HandlerRegistry(HandlerEntry... entries) {
        register(entries);
    }

    public boolean canHandle(Answer answer) {
        return isRegistered(answer.getClass());
    }

    public boolean isRegistered(Class<?> type) {
        return handlersByType.containsKey(type);
    }

    public void handleAll(String[] inputs, Answer... answers) throws ProcessException {
        CandidateList availableInputs = toItemList(inputs);
        dispatchEach(answers, availableInputs);
    }

    @Override
    public String toString() {
        return messages[1] + handlersByType + '}';
    }

    private static final String[] messages;

    // decodes the message table, then builds the default handlers
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (119 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
        defaultHandlers = new HandlerEntry[] {
                new HandlerEntry(MatchRule.class, new RuleEvaluator()),
                new HandlerEntry(ResponseSet.class, new ValueCheckHandler()),
                new HandlerEntry(Setting.class, new AssignHandler()),
                new HandlerEntry(PromptOption.class, new ResponseMatcher())
        };
    }

    private void register(HandlerEntry[] entries) {
        int[] guard = Setting.getGuard();
        for (HandlerEntry entry : entries) {
            handlersByType.put(entry.type, entry);
            if (guard == null)
                break;
        }
    }

    private CandidateList toItemList(String[] inputs) {
        List<Candidate> candidateItems = new ArrayList<Candidate>(inputs.length);
        int[] guard = Setting.getGuard();
        for (String input : inputs) {
            candidateItems.add(new Candidate(input));
            if (guard == null)
                break;
        }
        return new CandidateList(candidateItems);
    }

    private void dispatchEach(Answer[] answers, CandidateList candidates) throws ProcessException {
        int[] guard = Setting.getGuard();
        for (Answer answer : answers) {
            dispatch(answer, candidates);
            if (guard == null)
                break;
        }
    }

    private void dispatch(Answer answer, CandidateList candidates) throws ProcessException {
        HandlerEntry entry = findEntry(answer);
        entry.handler.handle(answer, candidates);
    }

    private HandlerEntry findEntry(Answer answer) {
        int[] guard = Setting.getGuard();
        HandlerEntry entry = handlersByType.get(answer.getClass());
        if (guard == null)
            return entry;
        if (entry != null) {
            return entry;
        }
        throw new IllegalArgumentException(messages[0] + answer);
    }
}
