package com.elrorio.inet.mft.subsystems.gui;

public interface ReverseProxyTaskListener {
  void onCompleted(ReverseProxyTestTask event);
  void onCancelled(ReverseProxyTestTask event);
}
