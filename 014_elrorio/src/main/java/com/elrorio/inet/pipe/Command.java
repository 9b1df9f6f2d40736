package com.elrorio.inet.pipe;

import java.io.IOException;

public interface Command {

    void execute(Session session) throws IOException;
    
}
