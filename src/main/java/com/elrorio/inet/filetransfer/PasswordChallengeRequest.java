package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordChallengeRequest implements Request<PasswordChallengeRequestHandler> {

    private String name;
    private Challenge challenge;

    public PasswordChallengeRequest(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean accept(PasswordChallengeRequestHandler handler, EventContext context) {
        handler.handlePasswordChallenge(this, context);
        return true;
    }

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
