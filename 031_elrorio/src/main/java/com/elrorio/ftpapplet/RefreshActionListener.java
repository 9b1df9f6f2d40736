package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener
    implements ActionListener
{
	final ActionButtonPanel outer;	
    RefreshActionListener(final ActionButtonPanel outer)
    {
    	this.outer = outer;
    }

    public void actionPerformed(ActionEvent e)
    {
        outer.closeFrame();
    }

}
