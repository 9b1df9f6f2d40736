package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ChallengeRequest implements Request<ChallengeRequestHandler> {

    private String name;
    private Challenge challenge;

    public ChallengeRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    @Override
    public boolean accept(ChallengeRequestHandler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
    }

}
