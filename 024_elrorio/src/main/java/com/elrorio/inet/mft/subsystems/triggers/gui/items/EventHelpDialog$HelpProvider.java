package com.elrorio.inet.mft.subsystems.triggers.gui.items;

public interface EventHelpDialog$HelpProvider extends HelpProvider {

    String getEventName();

    String getDescription();
}
