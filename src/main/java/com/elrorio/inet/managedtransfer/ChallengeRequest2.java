package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ChallengeRequest2 implements Request<ChallengeRequestHandler2> {

    private final Challenge challenge;
    private final String value;

    public ChallengeRequest2(Challenge challenge, String value) {
        Assert.notNull(challenge);
        this.challenge = challenge;
        this.value = value;
    }

    public boolean accept(ChallengeRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return $label[1] + challenge + $label[0] + '}';
    }

    private static final String[] $label = {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xf;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 15;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
