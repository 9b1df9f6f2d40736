package com.elrorio.inet;

import com.elrorio.inet.keys.KeyContext;
import com.elrorio.util.task.AbstractTask;

/**
 * Task that runs a sequence of commands built from its context when started.
 */
public class ProtocolTask extends AbstractTask implements Task3
{
    private static final String answerKey =
        decryptString(prepareChars(""));

    private final SequenceCommand runner;
    protected Throwable failure;

    public ProtocolTask()
    {
        runner = new SequenceCommand();
    }

    public ProtocolTask(ProtocolTask prototype)
    {
        runner = new SequenceCommand(prototype.runner);
    }

    public KeyContext getContext()
    {
        return runner.getContext();
    }

    public void setContext(KeyContext context)
    {
        runner.setContext(context);
    }

    public String getTitle()
    {
        return runner.getTitle();
    }

    public void setTitle(String title)
    {
        runner.setTitle(title);
    }

    public TaskTarget getTarget()
    {
        return runner.getTarget();
    }

    public void setTarget(TaskTarget target)
    {
        runner.setTarget(target);
    }

    public boolean isPaused()
    {
        return runner.isPaused();
    }

    public boolean isAborted()
    {
        return runner.isAborted();
    }

    public String getMessage()
    {
        return runner.getMessage();
    }

    public long getTimeout()
    {
        return runner.getDelay();
    }

    public void setTimeout(long timeout)
    {
        runner.setDelay(timeout);
    }

    @Override
    public Object clone()
    {
        return new ProtocolTask(this);
    }

    @Override
    public boolean isDone()
    {
        return runner.isDone();
    }

    @Override
    public void cancel()
    {
        runner.cancel();
    }

    public Throwable getError()
    {
        return failure != null ? failure : runner.getError();
    }

    @Override
    protected void onStart()
    {
        runner.clearItems();

        if (getContext().getKey() != null)
        {
            runner.addItem(new KeyExchangeTask());
        }

        if (getContext().getPassword() != null)
        {
            runner.addItem(
                new LoginCommand());

            PromptAnswers answers = new PromptAnswers();
            answers.addEntry(answerKey, getContext().getPassword());

            runner.addItem(answers);
        }
    }

    @Override
    protected void onError(Throwable e)
    {
        failure = e;
    }

    @Override
    protected void execute()
    {
        runner.run();
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 18;
        }
        return chars;
    }
    
    private static String decryptString(char[] bytes) {
        for (int i = 0, n = bytes.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 18;
                    break;
            }
            bytes[i] = (char) (bytes[i] ^ mask);
        }
        return new String(bytes).intern();
    }
}
