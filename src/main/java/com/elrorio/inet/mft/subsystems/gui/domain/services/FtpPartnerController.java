package com.elrorio.inet.mft.subsystems.gui.domain.services;

public interface FtpPartnerController {
    void onCreate(AftpServiceForm form);
    void onUpdate(AftpServiceForm form);
    void onDelete(AftpServiceForm form);
    void onCancel(AftpServiceForm form);
    void onError(AftpServiceForm form);
}
