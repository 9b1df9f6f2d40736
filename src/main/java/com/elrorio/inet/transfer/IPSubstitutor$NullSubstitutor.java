package com.elrorio.inet.transfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class IPSubstitutor$NullSubstitutor implements IPSubstitutor {
    public String substitute(String ip) {
        return ip;
    }
}
