package com.elrorio;

import java.math.BigInteger;

public interface IntegerPair {

    String encode();

    BigInteger getFirst();

    BigInteger getSecond();
}
