package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.util.event.EventHandler;

/**
 * Interface for receiving events when user wants to search files by raw tag strings.
 */
public   interface TagRedirectListener extends EventHandler {
    void onRedirectRequest(TagValueMsg msg);
}
