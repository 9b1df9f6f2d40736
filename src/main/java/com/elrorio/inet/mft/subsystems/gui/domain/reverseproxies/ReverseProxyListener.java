package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyListener {
  void onConfirm(ReverseProxyModel source, ResourceDescriptor newDescriptor);

  void onConfirmWithCode(ReverseProxyModel source, ResourceDescriptor updateDescriptor, int reasonCode);

  void onCancel(ReverseProxyModel source);

  void onError(ReverseProxyModel source, ResourceDescriptor oldDescriptor);
}
