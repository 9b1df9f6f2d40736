package com.elrorio;

import java.math.BigInteger;

public interface BigParams 
{
    String getName(); 
    BigInteger getModulus(); 
    BigInteger getExponent(); 
}
