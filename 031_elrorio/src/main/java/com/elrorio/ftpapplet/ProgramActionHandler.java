package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ProgramActionHandler extends BaseAction implements Action
{

  public ProgramActionHandler(ActionListener reconnectActionListener,
                              AppContext ac, String reconnectText)
  {
    super(reconnectActionListener, ac, reconnectText);
  }

  @Override
  public void execute()
  {
    mediator.showLoginDialog();
  }
}
