package com.elrorio.inet.mft.transport.web.captcha;

import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.StringGenerator;

public abstract class ChallengeFactory {

    private static final StringGenerator CHALLENGE_KEY_FACTORY = new RandomStringGenerator(10);
    private static final StringGenerator CHALLENGE_VALUE_FACTORY = new RandomStringGenerator(52);

    public static Challenge generate() {
        String value = CHALLENGE_VALUE_FACTORY.generate();
        String key = CHALLENGE_KEY_FACTORY.generate();
        return new Challenge(key, value);
    }

}
