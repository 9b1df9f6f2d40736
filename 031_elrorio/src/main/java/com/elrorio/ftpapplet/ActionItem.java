package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ActionItem extends ThemedMenuItem implements Action
{
    boolean requireConfirm = false;

    public ActionItem(ActionListener listener, FtpBrowser mediator, String text, boolean requireConfirm)
    {
        super(listener, mediator, text);

        this.requireConfirm = requireConfirm;
        this.mediator = mediator;
    }

    public void perform()
    {
        if (!requireConfirm)
        {
            mediator.downloadSelectedFiles();
            if (!FtpBrowser.debugMode)
            {
                return;
            }
        }

        mediator.uploadSelected();
    }
}
