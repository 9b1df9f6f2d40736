package com.elrorio.inet.protocol;

import com.elrorio.inet.Message4;
import com.elrorio.inet.Visitor;
import com.elrorio.util.net.connection.MessageConnection;

public interface HelpMessageHandler extends Visitor {

    void visit(HelpMessage message, MessageConnection<Message4> c);

}
