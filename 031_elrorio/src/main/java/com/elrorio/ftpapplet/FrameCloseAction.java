package com.elrorio.ftpapplet;

import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

public class FrameCloseAction extends BaseAction implements Action {

    public FrameCloseAction(ActionListener listener, AppContext mediator, String actionCommand) {
        super(listener, mediator, actionCommand);
    }

    @Override
    public void closeFrame() {
        Container c = mediator.getContainer();
        if (c instanceof JFrame) {
            mediator.closeConnection();
            JFrame frame = (JFrame) c;
            frame.setVisible(false);
            frame.dispose();
            System.exit(1);
        }
    }

}
