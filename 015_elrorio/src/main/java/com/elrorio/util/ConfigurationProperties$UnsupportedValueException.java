package com.elrorio.util;

import java.io.IOException;

@PublicApi
public class ConfigurationProperties$UnsupportedValueException
extends IOException {
    public ConfigurationProperties$UnsupportedValueException(String message) {
        super(message);
    }
}
