package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.ExpirationRange;

public interface AdHocTransferTemplateModel {

  boolean isRequestAdHocTransferPasswordFromUser();

  ExpirationRange getLinkExpirationRange();

  ExpirationRange getDeleteAfterRange();

  int getMaxDownloadsDefault();

}
