package com.elrorio.inet;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message2<H extends MessageHandler> {

    public abstract void dispatch(H handler, MessageConnection<Message2> transferConnection);

}
