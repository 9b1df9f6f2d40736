package com.elrorio.inet;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

public interface KeySource {

    Key createKey(String algorithm, int length) throws NoSuchAlgorithmException;

    byte[] randomBytes(int length);
}
