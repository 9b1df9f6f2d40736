package com.elrorio.inet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScriptedPromptResponder extends AbstractExchange {

    private final List responses;
    private int index;

    public ScriptedPromptResponder() {
        responses = new ArrayList();
    }

    public ScriptedPromptResponder(ScriptedPromptResponder responder) {
        super(responder);
        responses = new ArrayList(responder.responses);
    }

    public void addResponse(String s) {
        responses.add(s);
    }

    public void removeResponse(int i) {
        responses.remove(i);
    }

    public void setResponse(String s, int i) {
        responses.set(i, s);
    }

    public void clearResponses() {
        responses.clear();
    }

    @Override
    public Object clone() {
        return new ScriptedPromptResponder(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        index = 0;
    }

    @Override
    protected Message buildReply(PromptsMessage prompts) throws IOException {
        FlaggedText[] fields = prompts.getPrompts();
        List replies = new ArrayList();
        for (int i = 0; i < fields.length; i++) {
            replies.add((String) responses.get(index));
            index++;
        }
        return new KeyboardInteractiveResponse(
            (String[])replies.toArray(new String[replies.size()])
        );
    }
}
