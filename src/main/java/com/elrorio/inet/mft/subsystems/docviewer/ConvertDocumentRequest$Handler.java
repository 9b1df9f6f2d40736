package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.event.EventHandler;

public interface ConvertDocumentRequest$Handler extends EventHandler {

    void handle(ConvertDocumentRequest event);
}
