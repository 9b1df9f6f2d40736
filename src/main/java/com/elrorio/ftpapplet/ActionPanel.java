package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ActionPanel extends ThemedButton implements Activatable2 {

    public ActionPanel(ActionListener actionListener, AppContext theme, String buttonLabel) {
        super(actionListener, theme, buttonLabel);
    }

    @Override
    public void activate() {
        theme.showAboutDialog();
    }
}
