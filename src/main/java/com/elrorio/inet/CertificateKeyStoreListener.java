package com.elrorio.inet;

import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public interface CertificateKeyStoreListener extends com.elrorio.util.EventHandler
{
  void handle2(CertificateKeyStore aKeys, EventContext aContext) throws EventException;

}
