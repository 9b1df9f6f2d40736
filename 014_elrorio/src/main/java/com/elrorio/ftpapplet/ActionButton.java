package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * This class represents a basic command button.
 */
public class ActionButton extends ActionBase implements Executable {

    /**
     * Creates the button.
     *
     * @param al action listener
     * @param client internal java client
     * @param atip title
     */
    public ActionButton(ActionListener al, FtpClientContext client, String atip) {
        super(al, client, atip);
    }

    /**
     * Does nothing.
     */
    public void execute() {
    }

}
