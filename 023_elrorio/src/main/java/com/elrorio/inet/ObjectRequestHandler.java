package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ObjectRequestHandler extends EventHandler {

    public void handleObjectRequest(ObjectRequest objectRequest);

}
