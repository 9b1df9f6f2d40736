package com.elrorio.inet;

import com.elrorio.Writer2;

public interface Dispatchable extends Tagged2 {
    void dispatch(OpenRequest connector, Writer2<Message2> writer);
}
