package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface StringRequestHandler extends EventHandler {

    public void handleStringRequest(StringRequest stringRequest);

}
