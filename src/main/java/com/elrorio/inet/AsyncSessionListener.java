package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface AsyncSessionListener extends AsyncHandler {

    void onSession(NamedRequest session, AsyncMessageConnection<Value> transport);
}
