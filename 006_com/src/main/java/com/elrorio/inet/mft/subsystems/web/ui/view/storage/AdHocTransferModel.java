package com.elrorio.inet.mft.subsystems.web.ui.view.storage;

import com.elrorio.inet.mft.management.common.ExpirationRange;
import com.elrorio.inet.mft.subsystems.AdHocTransferService;
import com.elrorio.inet.mftserver.operation.EmailService;
import com.elrorio.util.Parameters;

public class AdHocTransferModel implements AdHocTransferTemplateModel {

  private final AdHocTransferService adHocService;
  private final EmailService emailService;

  public AdHocTransferModel(AdHocTransferService adHocService, EmailService emailService) {
    Parameters.assertNotNull(adHocService);
    this.adHocService = adHocService;
    Parameters.assertNotNull(emailService);
    this.emailService = emailService;
  }

  @Override
  public boolean isRequestAdHocTransferPasswordFromUser() {
    return adHocService.isPasswordProtectionRequired();
  }

  @Override
  public ExpirationRange getLinkExpirationRange() {
    return emailService.getConfiguration().getLinkExpirationRange();
  }

  @Override
  public ExpirationRange getDeleteAfterRange() {
    return emailService.getConfiguration().getDeleteAfterRange();
  }

  @Override
  public int getMaxDownloadsDefault() {
    return emailService.getConfiguration().getMaxDownloadsDefault();
  }

}
