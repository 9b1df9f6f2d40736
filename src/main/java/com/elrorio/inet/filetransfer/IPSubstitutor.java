package com.elrorio.inet.filetransfer;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface IPSubstitutor {

    String substitute(String ip);


    @SuppressObfuscation
    class NullSubstitutor implements IPSubstitutor {

        public String substitute(String ip) {
            return ip;
        }

    }

}
