package com.elrorio.inet.lb.subsystems.gui;

public interface FormListener {

  void onSubmit(ErrorNotifierListener formButton);

  void onSubmit(ErrorNotifierListener formButton, String key);

}
