package com.elrorio.inet;

import com.elrorio.inet.common.TransferSettings;
import com.elrorio.util.task.AbstractTask;

public class TransferTask extends AbstractTask implements TransferTask2 {

    public TransferTask() {
        sequence = new SequenceTask();
    }

    public TransferTask(TransferTask source) {
        sequence = new SequenceTask(source.sequence);
    }

    private final SequenceTask sequence;

    public TransferSettings getSettings() {
        return sequence.getSettings();
    }

    public void setSettings(TransferSettings value) {
        sequence.setSettings(value);
    }

    public String getUrl() {
        return sequence.getUrl();
    }

    public void setUrl(String url) {
        sequence.setUrl(url);
    }

    public CipherConnection getOutput() {
        return sequence.getOutput();
    }

    public void setOutput(CipherConnection output) {
        sequence.setOutput(output);
    }

    public boolean isPaused() {
        return sequence.isPaused();
    }

    public boolean isStopped() {
        return sequence.isStopped();
    }

    public String getStatus() {
        return sequence.getStatus();
    }

    public long getProgress() {
        return sequence.getDelay();
    }

    public void setProgress(long progress) {
        sequence.setDelay(progress);
    }

    public Object clone() {
        return new TransferTask(this);
    }

    public boolean isDone() {
        return sequence.isDone();
    }

    public void cancel() {
        sequence.cancel();
    }

    protected Throwable error;
    
    public Throwable getError() {
        return error != null ? error : sequence.getError();
    }

    protected void onStart() {
        sequence.clearItems();
        if (getSettings().getKeyExchange() != null) {
            sequence.addItem(new KeyExchangeTask());
        }
        if (getSettings().getCommand() != null) {
            sequence.addItem(new CommandTask());
            PromptAnswers prompt = new PromptAnswers();
            prompt.addAnswer(PROMPT, getSettings().getCommand());
            sequence.addItem(prompt);
        }
    }

    protected void onError(Throwable e) {
        this.error = e;
    }

    protected void execute() {
        sequence.run();
    }

    private static final String PROMPT = decodeString(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] ^= '3';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        for (int i = 0, size = data.length; i < size; i++) {
            data[i] = (char) (data[i] ^ (char) (
                    (i % 5 == 0) ? 'Q' :
                    (i % 5 == 1) ? '^' :
                    (i % 5 == 2) ? 'k' :
                    (i % 5 == 3) ? '/' : '3'));
        }

        String decoded = new String(data).intern();
        return decoded;
    }
}
