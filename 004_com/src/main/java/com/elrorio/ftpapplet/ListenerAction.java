package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ListenerAction extends BaseMenuItem implements Activatable2
{

    public ListenerAction(ActionListener _actionListener, AppContext appContext, String text)
    {
        super(_actionListener, appContext, text);
    }

    @Override
    public void activate()
    {
        app.performListenerAction();
    }
}
