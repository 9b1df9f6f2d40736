package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

class WebSettingsStub {
}
