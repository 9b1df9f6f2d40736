package com.elrorio.inet;

public interface EndpointPair {

    Buffer2 getLocal();

    Buffer2 getRemote();

}
