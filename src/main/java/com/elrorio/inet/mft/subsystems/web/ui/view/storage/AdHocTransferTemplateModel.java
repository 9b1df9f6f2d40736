package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.LinkExpiresRange;

public interface AdHocTransferTemplateModel {

  boolean isRequestAdHocTransferPasswordFromUser();

  LinkExpiresRange getLinkExpiresRange();

  int getMaxDownloadsDefault();
}
