package com.elrorio.inet;


import com.elrorio.inet.ssh.transport.Message;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Responds to prompt request with static user responses. Responses are used at
 * runtime in the same order as they were added, so a sequence of prompts can be
 * answered in turn.
 */
public class StaticPromptResponder extends ExchangeTask {
    /**
     * Answers given to prompts.
     */
    private final List promptAnswers;

    /**
     * Index to <code>promptAnswers</code> field.
     */
    private int answerIndex;

    /**
     * Creates a new instance of the <code>StaticPromptResponder</code> class.
     */
    public StaticPromptResponder() {
        promptAnswers = new ArrayList();
    }

    /**
     * Creates a new instance of the <code>StaticPromptResponder</code> class.
     *
     * @param source <code>StaticPromptResponder</code> - source object to copy
     */
    public StaticPromptResponder(final StaticPromptResponder source) {
        super(source);
        promptAnswers = new ArrayList(source.promptAnswers);
    }

    /**
     * Adds new response value to response on prompt request.
     *
     * @param string new value
     */
    public void addAnswer(final String string) {
        promptAnswers.add(string);
    }

    /**
     * Removes value for response on prompt request.
     *
     * @param index index to remove
     */
    public void removeAnswer(final int index) {
        promptAnswers.remove(index);
    }

    /**
     * Set new value for response on prompt request.
     *
     * @param string new value
     * @param index  reference to value
     */
    public void setAnswer(final String string, final int index) {
        promptAnswers.set(index, string);
    }

    /**
     * Clears answers for prompts.
     */
    public void clearAnswers() {
        promptAnswers.clear();
    }

    /**
     * Clones <code>this</code> object.
     *
     * @return Object - clone
     */
    @Override
    public Object clone() {
        return new StaticPromptResponder(this);
    }

    /**
     * Resets index to answers collection.
     *
     * @see #answerIndex
     */
    @Override
    protected void onStart() {
        super.onStart();
        answerIndex = 0;
    }

    /**
     * Handles prompt request with the answers held by <code>this</code>.
     *
     * @param promptRequest contains prompt requests.
     * @return response on prompts
     * @throws IOException if IO error occurs.
     * @see ExchangeTask#handleReply(PromptRequest)
     */
    @Override
    protected Message handleReply(final PromptRequest promptRequest) throws IOException {
        String[] promptValues;
        EncodedText[] prompts = promptRequest.getPrompts();
        List temp = new ArrayList();

        for (int i = 0; i < prompts.length; ++i, ++answerIndex) {
            temp.add((String) promptAnswers.get(answerIndex));
        }

        promptValues = (String[]) temp.toArray(new String[temp.size()]);

        return new MultiLineResponse(promptValues);
    }
}
