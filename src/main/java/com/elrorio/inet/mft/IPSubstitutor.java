package com.elrorio.inet.mft;

import com.elrorio.util.SourceMarker;

import java.io.Serializable;

@SourceMarker
public interface IPSubstitutor extends Serializable {

    String substitute(String ip);

    IPSubstitutor copy();


    @SourceMarker
    class NullSubstitutor implements IPSubstitutor {

        public String substitute(String ip) { return ip; }

        public IPSubstitutor copy() { return new NullSubstitutor(); }

    }

    
}
