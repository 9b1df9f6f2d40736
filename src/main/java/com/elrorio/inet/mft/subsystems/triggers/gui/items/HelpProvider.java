package com.elrorio.inet.mft.subsystems.triggers.gui.items;

/**
 * Interface used to determine the type of class that provides
 * help information for the HelpDialog.
 */
public interface HelpProvider {
}
