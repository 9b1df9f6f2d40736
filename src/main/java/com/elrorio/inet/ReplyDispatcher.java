package com.elrorio.inet;

import com.elrorio.Writer2;

public interface ReplyDispatcher
      extends Tagged2 {

    public void dispatchReply(OpenFileMessage m, Writer2<Message2> writer);
}
