/*
 * Async handler that takes a TimedRequest together with an AsyncMessageConnection of Value
 * messages.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface TimedRequestHandler extends AsyncHandler {

    void handle(TimedRequest request, AsyncMessageConnection<Value> info);
}
