package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler3 extends AsyncHandler
{
    void handle(NamedFlagRequest namedFlagRequest, AsyncMessageConnection<Value> asyncMessageConnection);
}
