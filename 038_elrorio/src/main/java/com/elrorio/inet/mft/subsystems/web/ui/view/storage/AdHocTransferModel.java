package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.inet.mft.subsystems.TransferOperationFactory;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.util.Parameters;

public class AdHocTransferModel implements AdHocTransferTemplateModel {

  private final TransferOperationFactory adHocService;
  private final EmailService emailService;

  public AdHocTransferModel(TransferOperationFactory adHocService, EmailService emailService) {
    Parameters.assertNotNull(adHocService);
    this.adHocService = adHocService;
    Parameters.assertNotNull(emailService);
    this.emailService = emailService;
  }

  @Override
  public boolean isRequestAdHocTransferPasswordFromUser() {
    return adHocService.isPasswordRequestedFromUser();
  }

  @Override
  public LinkExpiresRange getLinkExpiresRange() {
    return emailService.getConfiguration().getLinkExpiresRange();
  }

  @Override
  public int getMaxDownloadsDefault() {
    return emailService.getConfiguration().getMaxDownloadsDefault();
  }
}
