package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface PasswordChallengeRequestHandler extends Request.RequestHandler {

    void handlePasswordChallenge(PasswordChallengeRequest request, EventContext context);

}
