/*
 * Async handler that takes a HeartbeatMessage together with an AsyncMessageConnection of Value
 * messages.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface HeartbeatMessageHandler extends AsyncHandler {

    void handle(HeartbeatMessage hb, AsyncMessageConnection<Value> info);
}
