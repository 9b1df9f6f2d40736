package com.elrorio.ftpapplet.config;

class ButtonStateUpdater implements Task {
  ButtonStateUpdater(ButtonPanel panel) {
    super();
    this.owner = panel;
  }

  @Override
  public void execute() {
    owner.renameButton.setEnabled(false);
    owner.confirmButton.setEnabled(false);
    owner.closeButton.setEnabled(false);
    if (owner.extraButton != null){
      owner.extraButton.setEnabled(false);
    }
  }
  final ButtonPanel owner;
}
