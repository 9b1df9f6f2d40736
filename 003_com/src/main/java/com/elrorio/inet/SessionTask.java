package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionTask extends AbstractTask {
    private final Connection2 session;
    private final Logger logger;

    private static final String[] strings = {"", ""};

    public SessionTask(Connection2 session) {
        Assert.notNull(session);
        this.session = session;
        logger = Logger.getLogger(strings[0]);
    }

    public Connection2 getSession() {
        return session;
    }

    @Override
    public void cancel() {
        synchronized (canceled) {
            if (canceled.isTrue()) {
                return;
            }
            super.cancel();
            session.close();
        }
    }

    @Override
    protected void onStart() {
        new Reset(session).send();
        try {
            new Finish(session).receive();
        } catch (HandleException e) {
            cancel();
        }
    }

    @Override
    protected void execute() throws Exception {
        while (shouldContinue()) {
            nextStep().handle();
        }
    }

    @Override
    protected void onDone() {
        super.onDone();
        session.close();
    }

    @Override
    protected void onError(Throwable exception) {
        // errors after cancellation or closing are expected and not logged
        if (shouldContinue()) {
            logger.log(Level.SEVERE, strings[1], exception);
        }
    }

    private boolean shouldContinue() {
        return canceled.isFalse() && !session.isClosed();
    }

    protected ReplyMessage nextStep() throws HandleException {
        return new Create(session).receive().toMessage();
    }
}
