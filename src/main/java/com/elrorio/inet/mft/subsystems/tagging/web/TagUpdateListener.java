package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

/**
 * Interface for receiving file tagging events.
 */
public   interface TagUpdateListener extends EventHandler {
    void onTagRequest(FileTagMsg msg);
}
