package com.elrorio.inet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple prompter that prompts with the Strings provided in the entry
 * list but otherwise ignoring the actual challenges.
 */
public class StringListPrompter extends AbstractExchangeTask {

    private final List entries;

    private int nextIndex;

    public StringListPrompter() {
        entries = new ArrayList();
    }

    public StringListPrompter(StringListPrompter other) {
        super(other);
        entries = new ArrayList(other.entries);
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public void removeEntry(int idx) {
        entries.remove(idx);
    }

    public void setEntry(String entry, int idx) {
        entries.set(idx, entry);
    }

    public void clearEntries() {
        entries.clear();
    }

    @Override
    public Object clone() {
        return new StringListPrompter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        nextIndex = 0;
    }

    @Override
    protected Message2 processRequest(ServerHello request) throws IOException {
        Prompt[] prompts = request.getPrompts();
        List results = new ArrayList();
        int promptIdx = 0;
        while (promptIdx < prompts.length) {
            results.add(entries.get(nextIndex));
            nextIndex = nextIndex + 1;
            promptIdx = promptIdx + 1;
        }
        return new InteractiveResponses((String[]) results.toArray(new String[results.size()]));
    }
}
