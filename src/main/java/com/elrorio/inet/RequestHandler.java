package com.elrorio.inet;

import com.elrorio.util.Listener;

public interface RequestHandler extends Listener {

    void handle(ConnectionEvent e);
}
