package com.elrorio.inet.transfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface IPSubstitutor {
    String substitute(String ip);
}
