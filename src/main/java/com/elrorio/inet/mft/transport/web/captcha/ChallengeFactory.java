package com.elrorio.inet.mft.transport.web.captcha;

import com.elrorio.util.AlphanumericGenerator;
import com.elrorio.util.RandomStringGenerator;

public abstract class ChallengeFactory {

    private static final RandomStringGenerator CHALLENGE_KEY_FACTORY = new AlphanumericGenerator(10);
    private static final RandomStringGenerator CHALLENGE_VALUE_FACTORY = new AlphanumericGenerator(52);

    public static Challenge generate() {
        String value = CHALLENGE_VALUE_FACTORY.generate();
        String key = CHALLENGE_KEY_FACTORY.generate();
        return new Challenge(key, value);
    }

}
