/*
 * Callback for a LabelMessage, together with the connection it came on.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public interface MessageHandler extends Visitable3 {

    void onLabelMessage(LabelMessage message, AsyncMessageConnection<Message2> connection);
}
