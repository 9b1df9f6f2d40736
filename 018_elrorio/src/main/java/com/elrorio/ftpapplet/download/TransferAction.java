package com.elrorio.ftpapplet.download;

import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.BaseMenuItem;
import com.elrorio.ftpapplet.ExecutableAction;

import java.awt.event.ActionListener;

public class TransferAction extends BaseMenuItem implements ExecutableAction {
    private static int[] sentinel;

    static {
        if(getSentinel()!= null) {
            setSentinel(new int[3]);
        }
    }

    public TransferAction(ActionListener   actionListener,
                          AppContext parentUI,
                          String cmdString)
    {
        super(actionListener, parentUI, cmdString);
        this.app = parentUI;
    }

    @Override
    public void execute()
    {
        app.performTransfer();
    }

    public static void setSentinel(int[] sentinel) {
        TransferAction.sentinel = sentinel;
    }

    public static int[] getSentinel() {
        return sentinel;
    }
}
