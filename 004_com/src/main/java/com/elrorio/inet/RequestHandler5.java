package com.elrorio.inet;

import com.elrorio.Writer2;

public interface RequestHandler5 extends Tagged2 {

    void handle(DataMessage3 request, Writer2<Message2> responseWriter);

}
