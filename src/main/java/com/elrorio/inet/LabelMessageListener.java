package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public interface LabelMessageListener extends MessageListener {
    void onMessage(LabelMessage msg, MessageConnection<Message> from);
}
