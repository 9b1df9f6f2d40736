package com.elrorio.inet.mft.subsystems.docviewer;

class DocumentViewerService$RunScriptException extends Exception {

    DocumentViewerService$RunScriptException() {

    }

    DocumentViewerService$RunScriptException(Throwable e) {
            super(e);
    }
}
