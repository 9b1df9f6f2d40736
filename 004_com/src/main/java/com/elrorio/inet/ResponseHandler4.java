package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ResponseHandler4 extends Tagged2 {

    void handle(ChannelDescriptor createSession, Writer2<Message2> responseWriter);

}
