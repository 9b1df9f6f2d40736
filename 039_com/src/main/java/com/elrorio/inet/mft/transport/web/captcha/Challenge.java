package com.elrorio.inet.mft.transport.web.captcha;

import com.elrorio.util.Parameters;

public class Challenge {

    public final String key;
    public final String value;

    public Challenge(String key, String value) {
        Parameters.assertStringValid(key);
        this.key = key;
        Parameters.assertStringValid(value);
        this.value = value;
    }

}
