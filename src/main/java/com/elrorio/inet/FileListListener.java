package com.elrorio.inet;

import com.elrorio.MessageConnection;

public interface FileListListener extends MessageMarker {
    void handle(PostRequest postRequest, MessageConnection<IntArrayHolder> connection);
}
