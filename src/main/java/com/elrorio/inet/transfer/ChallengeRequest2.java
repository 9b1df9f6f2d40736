package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ChallengeRequest2 implements Request<SettingsRequestHandler> {

    private final Challenge challenge;
    private final String answer;

    public ChallengeRequest2(Challenge challenge, String answer) {
        Assert.notNull(challenge);
        this.challenge = challenge;
        this.answer = answer;
    }

    public boolean accept(SettingsRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public String toString() {
        return strings[0] + challenge + strings[1] + answer + '\'' + '}';
    }
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x5e);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^55);break; case 1: c=(char)(c^36);break; case 2: c=(char)(c^98);break; case 3: c=(char)(c^100);break; default: c=(char)(c^94); } ac[j]=c;} return new String(ac).intern(); };
}
