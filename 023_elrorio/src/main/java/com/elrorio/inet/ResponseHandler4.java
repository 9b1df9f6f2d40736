package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public
interface ResponseHandler4 extends EventHandler {

    public
    void handle(UpperCaseCommand event);

}
