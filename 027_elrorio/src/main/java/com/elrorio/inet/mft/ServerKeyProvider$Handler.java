package com.elrorio.inet.mft;

import com.elrorio.util.Visitable;

public interface ServerKeyProvider$Handler extends Visitable.VisitorBase {
    void handle(ServerKeyProvider serverKeyProvider) throws Exception;
}
