package com.elrorio.inet;

import com.elrorio.Writer2;

public interface CeMessageHandler extends Tagged2{

    void handle(RequestHandler3 requestHandler, Writer2<Message2> writer);
}
