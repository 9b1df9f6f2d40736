package com.elrorio.inet;

import com.elrorio.Writer2;

public interface MessageHandler2 extends Tagged2 {
    void dispatch(IncomingMessage message, Writer2<Message2> dest);
}
