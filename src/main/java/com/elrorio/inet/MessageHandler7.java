package com.elrorio.inet;

import com.elrorio.Writer2;

public interface MessageHandler7 extends Tagged2 {
    void handle(NamedValue3 message, Writer2<Message2> writer);
}
