/*
 * Callback interface told whether a language panel choice was confirmed or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

public interface LanguageListener {

    void onLanguageSelected(LanguagePanel oper);

    void onLanguageCancelled(LanguagePanel oper);
}
