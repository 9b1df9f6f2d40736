package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseListener2 extends EventHandler {

    void onResponse(AccessRequest2 event);

}
