package com.elrorio.inet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PromptResponder extends AbstractCommandProcessor {
    private final List entries;
    private static final String noAnswerPrefix;

    public PromptResponder() {
        entries = new ArrayList();
    }

    public PromptResponder(PromptResponder responder) {
        super(responder);
        entries = new ArrayList(responder.entries);
    }

    public void addEntry(String prompt, String answer) {
        entries.add(new PromptEntry(prompt, answer));
    }

    public void removeEntry(String prompt) {
        entries.remove(new PromptEntry(prompt, ""));
    }

    public void clearEntries() {
        entries.clear();
    }

    @Override
    public Object clone() {
        return new PromptResponder(this);
    }

    @Override
    protected ProtocolMessage handleRequest(PromptRequest request) throws IOException {
        TaggedString[] prompts = request.getPrompts();
        List answers = new ArrayList();
        for (int i = 0; i < prompts.length; i++) {
            String prompt = prompts[i].getText();
            String answer = findAnswer(prompt);
            if (answer == null) throw new PromptException(noAnswerPrefix + prompt);
            answers.add(answer);
        }
        return new PromptResponse((String[]) answers.toArray(new String[answers.size()]));
    }

    private String findAnswer(String prompt) {
        for (int i = 0, l = entries.size(); i < l; i++) {
            PromptEntry entry =  (PromptEntry) entries.get(i);
            if (entry.matches(prompt)) return entry.getAnswer();
        }
        return null;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 104;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0 : c ^= 75; break;
                case 1 : c ^= 10; break;
                case 2 : c ^= 12; break;
                case 3 : c ^= 44; break;
                default: c ^= 104;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    /*
    key = {'K','\n','\f',',','h'}
     */
    static {
        noAnswerPrefix = decodeString(decodeChars(""));
    }
}
