/*
 * Holds one ActionPanel, built once against the context's frame, and shows it centred on the main
 * window each time it is executed; getDialog returns that same instance.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class DialogHolder extends ActionBase implements Executable {
    private ActionPanel dialog = null;

    public DialogHolder( ActionListener actionlistener, FtpClientContext app, String s ) {
        super( actionlistener, app, s );
        dialog = new ActionPanel(context, (JFrame)context.getFrame());
    }

    public ActionPanel getDialog() {
        return dialog;
    }

    public void execute() {
        dialog.setLocationRelativeTo(context.getMainWindow());
        dialog.setVisible(true);
    }
}
