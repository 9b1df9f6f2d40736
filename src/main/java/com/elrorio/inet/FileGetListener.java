package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface FileGetListener extends MessageMarker {
    void handle(GetRequest getRequest, MessageConnection<IntArrayHolder> connection);
}
