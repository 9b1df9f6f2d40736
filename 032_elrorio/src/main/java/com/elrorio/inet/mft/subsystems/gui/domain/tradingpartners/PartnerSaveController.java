package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.GuiContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Assert;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.util.Collection;

public class PartnerSaveController implements PartnerSaveViewListener, ProtocolControllerListener {

    private final PartnerSaveView handlers;
    private final ProtocolController[] controllers;
    private PartnerSaveControllerListener listener;

    public static PartnerSaveController create(Component gui, ClipboardHandler clipboard) {
        boolean flowFlag = TradingPartnersPanel.flowFlag;
        PartnerSaveView handlers = new PartnerSaveView(gui, clipboard);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpModel aftpModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpController aftpController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpController.create(handlers.getParentComponent(), clipboard, handlers, aftpModel);
        handlers.addProtocolPanel(aftpModel);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.As2Model as2Model = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.As2Model(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.As2Controller as2Controller = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.As2Controller.create(handlers.getParentComponent(), clipboard, handlers, as2Model);
        handlers.addProtocolPanel(as2Model);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpModel ftpModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpController ftpController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpController.create(handlers.getParentComponent(), handlers, ftpModel);
        handlers.addProtocolPanel(ftpModel);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpSslModel ftpSslModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpSslModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpSslController ftpSslController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpSslController.create(handlers.getParentComponent(), clipboard, handlers, ftpSslModel);
        handlers.addProtocolPanel(ftpSslModel);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpExtModel ftpExtModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpExtModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpExtController ftpExtController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpExtController.create(handlers.getParentComponent(), clipboard, handlers, ftpExtModel);
        handlers.addProtocolPanel(ftpExtModel);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpModel sftpModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpController sftpController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpController.create(handlers.getParentComponent(), clipboard, handlers, sftpModel);
        handlers.addProtocolPanel(sftpModel);

        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebdavModel webdavModel = new com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebdavModel(clipboard);
        com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebdavController webdavController = com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav.WebdavController.create(handlers.getParentComponent(), clipboard, handlers, webdavModel);
        handlers.addProtocolPanel(webdavModel);

        PartnerSaveController controller = new PartnerSaveController(handlers, aftpController, as2Controller, ftpController, ftpSslController, ftpExtController, sftpController, webdavController);
        if (flowFlag) {
            Assert.counter++;
        }
        return controller;
    }

    public PartnerSaveController(PartnerSaveView handlers, ProtocolController... controllers) {
        Preconditions.checkNotNull(handlers);
        this.handlers = handlers;
        Preconditions.checkNotNull(controllers);
        this.controllers = controllers;
    }

    public void save(PartnerSaveControllerListener listener, ManagementService mgmt, GuiContext local, String mailbox, Collection<TradingPartner> others, TradingPartner partner) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;

        handlers.clear();

        saveHandlers(mgmt, local, mailbox, others, partner);

        handlers.setPartnerName(partner.getName());
        handlers.setPartnerCompany(partner.getCompany());
        handlers.setPartnerEmail(partner.getEmail());

        handlers.open(this);
    }

    public void onClose(PartnerSaveView editor) {
        handlers.close();

        refresh();

        listener.onClose(this);
    }

    public void onPartnerChanged(ProtocolController client, TradingPartner updated) {
        handlers.close();

        refresh();

        listener.onPartnerChanged(this, updated);
    }

    public void refresh() {
        handlers.clear();

        releaseHandlers();
    }

    private void saveHandlers(ManagementService mgmt, GuiContext local, String mailbox, Collection<TradingPartner> others, TradingPartner partner) {
        boolean flowFlag = TradingPartnersPanel.flowFlag;
        for (ProtocolController handler : controllers) {
            handler.load(this, mgmt, local, mailbox, others, partner);
            if (flowFlag) {
                break;
            }
        }
    }

    private void releaseHandlers() {
        boolean flowFlag = TradingPartnersPanel.flowFlag;
        for (ProtocolController handler : controllers) {
            handler.reset();
            if (flowFlag) {
                break;
            }
        }
    }

}
