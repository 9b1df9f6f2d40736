package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class GetChallengeRequest extends AbstractEvent {

    private String challengeValue;
    private Challenge challenge;


    public GetChallengeRequest(EventContext eventContext, String challengeValue) {
        super(eventContext);
        Assert.isValidString(challengeValue);
        this.challengeValue = challengeValue;
    }

    public String getChallengeValue() {
        return challengeValue;
    }

    public Challenge getChallenge() {
        return challenge;
    }

    public void setChallenge(Challenge challenge) {
        this.challenge = challenge;
        setHandled();
    }

    public GetChallengeRequest fire() {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(GetChallengeRequest getChallengeRequest);
    }

}
