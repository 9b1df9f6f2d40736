package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import com.elrorio.inet.mft.subsystems.web.operation.UserChallengeData;
import com.elrorio.inet.mft.subsystems.web.ui.view.FormTemplateModel;

public interface OtpFormTemplateModel extends FormTemplateModel<UserChallengeData> {
  boolean isShowSharedSecret();

  String getSharedSecret();

  String getQrCodeDataUrl();

  int getQrCodeWidth();

  int getQrCodeHeight();

  String getOtpToken();
}
