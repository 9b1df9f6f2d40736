package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.util.Environment2;
import com.elrorio.util.Service;

public interface PasswordChallengeService
extends Service {
    public Challenge findChallenge(String key)
    throws Environment2;

    public Challenge saveChallenge(Challenge challenge)
    throws Environment2;

    public void resetChallenges()
    throws Environment2;

    public void clear()
    throws Environment2;
}
