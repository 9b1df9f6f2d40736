package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.mft.subsystems.web.operation.account.password.Challenge;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

public interface PasswordChallengeService extends Repository {

    Challenge getChallenge(String accountFullName) throws WrappedException;

    Challenge saveChallenge(Challenge challenge) throws WrappedException;

    void resetChallenges() throws WrappedException;

    void clear() throws WrappedException;
}
