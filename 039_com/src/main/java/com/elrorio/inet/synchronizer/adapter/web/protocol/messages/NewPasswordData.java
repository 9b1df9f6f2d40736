package com.elrorio.inet.synchronizer.adapter.web.protocol.messages;

import com.elrorio.util.BeanMarker;

@BeanMarker
public class NewPasswordData {
  public String securityCode;
  public String password;
}
