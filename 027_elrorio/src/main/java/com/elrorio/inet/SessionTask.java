package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.task.AbstractTask;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionTask extends AbstractTask {

    private final FtpSession session;

    private final Logger logger;

    public SessionTask(FtpSession session) {
        Assert.<FtpSession>notNull(session);
        this.session = session;

        this.logger = Logger.getLogger(encodedStrings[0]);
    }

    public FtpSession getSession() {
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
        (new SessionInitializer(session)).fire();

        try {
            (new ConnectionEvent(session)).result();
        } catch (HandleException e) {
            cancel();
        }
    }

    @Override
    protected void execute() throws Exception {
        while (shouldContinue()) {
            nextCommand().run();
        }
    }

    @Override
    protected void onDone() {
        super.onDone();
        session.close();
    }

    @Override
    protected void onError(Throwable t) {
        if (shouldContinue()) {
            logger.log(Level.SEVERE, encodedStrings[1], t);
        }
    }

    private boolean shouldContinue() {
        return canceled.isFalse() && !session.isClosed();
    }

    protected Command nextCommand() throws HandleException {
        return (new CommandBuilder(session)).fire().result();
    }

    private static final String[] encodedStrings = {decode(keyChars("")),
            decode(keyChars(""))};
    private static char[] keyChars(String s) {
        char[] ca = s.toCharArray();
        if(ca.length < 2) {
            ca[0] ^= 'C';
        }
        return ca;
    }

    // XORs each character with a five-character repeating key
    private static String decode(char[] input) {
        int length = input.length;
        char[] chars = input;
        for(int i = 0; length > i; i++) {
            char ch = chars[i];
            char key;
            switch(i % 5) {
                case 0:
                    key = '3';
                    break;
                case 1:
                    key = 'a';
                    break;
                case 2:
                    key = 'b';
                    break;
                case 3:
                    key = '\u0014';
                    break;
                default:
                    key = 'C';
                    break;
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
