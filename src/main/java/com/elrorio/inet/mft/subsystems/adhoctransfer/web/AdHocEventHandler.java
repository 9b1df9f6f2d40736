package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.util.event.EventHandler;

interface AdHocEventHandler extends EventHandler {

}
