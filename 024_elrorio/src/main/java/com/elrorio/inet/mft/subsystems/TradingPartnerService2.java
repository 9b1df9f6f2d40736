package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.transfer.DialogPresenter;
import com.elrorio.inet.transfer.TradingPartner;
import com.elrorio.inet.transfer.TradingPartnerTransfer;
import com.elrorio.inet.transfer.TransferRequest;
import com.elrorio.inet.mft.events.TradingPartnerDeletedEvent;
import com.elrorio.inet.mft.events.TradingPartnerUpdatedEvent;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TradingPartnerService2 extends AbstractService<EventContext> implements DialogPresenter {

    private final Map<String, TradingPartner> partners = CollectionTools.newMap();
    private final Logger logger;

    public TradingPartnerService2(TradingPartner[] partners) {
        loadPartners(partners);
        this.logger = Logger.getLogger(strings[1]);
        logInit();
    }

    public synchronized void handle(TransferRequest request, EventContext context)
            throws Request.RequestException {
        String name = request.getName();
        TradingPartner partner = partners.get(name);
        if (partner == null) throw new Request.RequestException(request, String.format(strings[9], name));
        try {
            FileTransfer transfer = createTransfer(partner);
            request.setTransfer(new TradingPartnerTransfer(transfer, partner.getFtpPostLoginCommand()));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized TradingPartner[] getPartners() {
        return Algorithms.toArray(partners.values(), TradingPartner.class);
    }

    public synchronized void savePartner(TradingPartner partner) {
        partners.put(partner.getName(), partner);
        logPartnerSaved(partner);
        context.post(new TradingPartnerUpdatedEvent(partner));
    }

    public synchronized void removePartner(String name) {
        if (partners.remove(name) != null) {
            logPartnerRemoved(name);
            context.post(new TradingPartnerDeletedEvent(name));
        }
    }

    public FileTransfer createTransfer(TradingPartner partner) throws Exception {
        String protocol = partner.getProtocol();
        if (strings[5].equals(protocol))
            return createFtpTransfer(partner);
        if (strings[7].equals(protocol))
            return createFtpsImplicitTransfer(partner);
        if (strings[8].equals(protocol))
            return createFtpsTransfer(partner);
        if (strings[2].equals(protocol))
            return createSftpTransfer(partner);
        if (strings[4].equals(protocol))
            return createWebDavTransfer(partner);
        if (strings[3].equals(protocol))
            return createWebDavSecureTransfer(partner);
        throw new Exception(strings[6] + protocol);
    }

    @Override
    public String toString() {
        return strings[12] + partners + '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListeners() {
        context.attach(this, TransferRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, TransferRequest.class);
    }

    private void loadPartners(TradingPartner[] partners) {
        for (TradingPartner partner : partners) this.partners.put(partner.getName(), partner);
    }

    private FileTransfer createFtpTransfer(TradingPartner partner) {
        return new FtpTransfer(
                partner.getHost(),
                partner.getUsername(),
                partner.getPassword(),
                partner.getPort());
    }

    private FileTransfer createFtpsImplicitTransfer(TradingPartner partner) throws Exception {
        FtpsImplicitTransfer transfer =
                new FtpsImplicitTransfer(
                        partner.getHost(),
                        partner.getUsername(),
                        partner.getPassword(),
                        partner.getPort());
        if (partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new FtpsKeyProviderHandler(context, transfer));
        }
        return transfer;
    }

    private FileTransfer createFtpsTransfer(TradingPartner partner) throws Exception {
        FtpsTransfer transfer =
                new FtpsTransfer(
                        partner.getHost(),
                        partner.getUsername(),
                        partner.getPassword(),
                        partner.getPort());
        if (partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new FtpsKeyProviderHandler(context, transfer));
        }
        return transfer;
    }

    private FileTransfer createSftpTransfer(TradingPartner partner) throws Exception {
        SshParameters parameters = new SshParameters(
                partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        if (partner.getKeyProvider() != null) {
            partner.getKeyProvider().accept(new KeyProviderHandler(context, parameters));
        }
        return new SftpFileTransfer(parameters);
    }

    private FileTransfer createWebDavTransfer(TradingPartner partner) {
        String url = String.format(strings[10], partner.getHost(), partner.getPort());
        return new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
    }

    private FileTransfer createWebDavSecureTransfer(TradingPartner partner) {
        String url = String.format(strings[0], partner.getHost(), partner.getPort());
        return new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[13], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[16], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[15]);
        }
    }

    private void logPartnerSaved(TradingPartner partner) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[14] + partner);
        }
    }

    private void logPartnerRemoved(String name) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[17] + name);
        }
    }

    private static char[] prepareChars(String test) {
        char[] data = test.toCharArray();
        if (data.length < 2)
            data[0] ^= 0x6e;
        return data;
    }

    // Decodes an encoded string constant with a repeating XOR key.
    private static String decryptString(char[] data) {
        for (int i = 0, n = data.length; i < n; ++i) {
            int var = switch (i % 5) {
                case 0 -> 81;
                case 1 -> 103;
                case 2 -> 25;
                case 3 -> 6;
                default -> 110;
            };
            data[i] ^= var;
        }
        return new String(data).intern();
    }

    private static final String[] strings = new String[]{
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars("")),
            decryptString(prepareChars(""))
    };

}
