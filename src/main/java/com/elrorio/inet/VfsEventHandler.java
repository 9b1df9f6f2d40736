package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface VfsEventHandler extends EventHandler {

    public void handleChange(PayloadEvent reference);
}
