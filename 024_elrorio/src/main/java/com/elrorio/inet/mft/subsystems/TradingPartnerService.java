package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.filetransfer.TradingPartnerTransfer;
import com.elrorio.inet.filetransfer.TradingPartnerTransferRequest;
import com.elrorio.inet.filetransfer.TradingPartnersService;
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

public class TradingPartnerService extends AbstractService<EventContext> implements TradingPartnersService {

    private final Map<String, TradingPartner> partners = CollectionTools.newMap();
    private final Logger logger;

    public TradingPartnerService(TradingPartner[] partners) {
        loadPartners(partners);
        this.logger = Logger.getLogger(strings[0]);
        logCreated();
    }

    public synchronized void handleUpload(TradingPartnerTransferRequest request, EventContext after) throws Request.RequestException {
        String partnerName = request.getName();
        TradingPartner tradingPartner = partners.get(partnerName);
        if (tradingPartner == null) {
            throw new Request.RequestException(request, String.format(strings[13], partnerName));
        }
        try {
            FileTransfer upstreamTransfer = createTransferFor(tradingPartner);
            request.setTransfer(new TradingPartnerTransfer(upstreamTransfer, tradingPartner.getFtpPostLoginCommand()));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized TradingPartner[] getTradingPartners() {
        return Algorithms.toArray(partners.values(), TradingPartner.class);
    }

    public synchronized void updatePartner(TradingPartner partner) {
        partners.put(partner.getName(), partner);
        logPartnerUpdate(partner);
        ((EventContext) context).post(new TradingPartnerUpdatedEvent(partner));
    }

    public synchronized void removePartner(String partnerName) {
        TradingPartner tradingPartner = partners.remove(partnerName);
        if (tradingPartner != null) {
            logPartnerRemoval(partnerName);
            ((EventContext) context).post(new TradingPartnerDeletedEvent(partnerName));
        }
    }

    public FileTransfer createTransferFor(TradingPartner tradingPartner) throws Exception {
        String protocol = tradingPartner.getProtocol();
        if (strings[8].equals(protocol)) {
            return createFtpTransfer(tradingPartner);
        } else if (strings[7].equals(protocol)) {
            return createFtpsImplicitTransfer(tradingPartner);
        } else if (strings[5].equals(protocol)) {
            return createFtpsTransfer(tradingPartner);
        } else if (strings[3].equals(protocol)) {
            return createSftpTransfer(tradingPartner);
        } else if (strings[2].equals(protocol)) {
            return createWebDavTransfer(tradingPartner);
        } else if (strings[6].equals(protocol)) {
            return createWebDavsTransfer(tradingPartner);
        } else {
            throw new Exception(strings[4] + protocol);
        }
    }

    @Override
    public String toString() {
        return strings[16] +
                partners +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStart();
        attachListener();
    }

    @Override
    protected void actualStop() {
        detachListener();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    protected void attachListener() {
        context.attach(this, TradingPartnerTransferRequest.class);
    }

    protected void detachListener() {
        context.detach(this, TradingPartnerTransferRequest.class);
    }

    private void loadPartners(TradingPartner[] partners) {
        for (TradingPartner partner : partners) {
            this.partners.put(partner.getName(), partner);
        }
    }

    private FileTransfer createFtpTransfer(TradingPartner tradingPartner) {
        return new FtpTransfer(
                tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());
    }

    private FileTransfer createFtpsImplicitTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(
                tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());

        if (tradingPartner.getKeyProvider() != null) {
            tradingPartner.getKeyProvider().accept(new FtpsKeyProviderVisitor(context, transfer));
        }
        return transfer;
    }

    private FileTransfer createFtpsTransfer(TradingPartner tradingPartner) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(
                tradingPartner.getHost(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword(),
                tradingPartner.getPort());

        if (tradingPartner.getKeyProvider() != null) {
            tradingPartner.getKeyProvider().accept(new FtpsKeyProviderVisitor(context, transfer));
        }

        return transfer;
    }

    private FileTransfer createSftpTransfer(TradingPartner tradingPartner) throws Exception {
        SshParameters params = new SshParameters(tradingPartner.getHost(), tradingPartner.getPort(),
                tradingPartner.getUsername(),
                tradingPartner.getPassword());
        if (tradingPartner.getKeyProvider() != null) {
            tradingPartner.getKeyProvider().accept(new SshKeyLoader(context, params));
        }
        return new SftpFileTransfer(params);
    }

    private FileTransfer createWebDavTransfer(TradingPartner tradingPartner) {
        String url = String.format(strings[17], tradingPartner.getHost(), tradingPartner.getPort());
        return new WebDavFileTransfer(url, tradingPartner.getUsername(), tradingPartner.getPassword());
    }

    private FileTransfer createWebDavsTransfer(TradingPartner tradingPartner) {
        String url = String.format(strings[14], tradingPartner.getHost(), tradingPartner.getPort());
        return new WebDavFileTransfer(url, tradingPartner.getUsername(), tradingPartner.getPassword());
    }

    private void logCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[10]);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[1], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[15], context.getName()));
        }
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[9]);
        }
    }

    private void logPartnerUpdate(TradingPartner t) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[12] + t);
        }
    }

    private void logPartnerRemoval(String partnerName) {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, strings[11] + partnerName);
        }
    }

    // @off string tools
    private static final String[] strings = new String[] {

        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
        //@on
    };

    // the string table is stored xor-encoded and decoded at class load time
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 52);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 126 : i % 5 == 1 ? 23 : i % 5 == 2 ? 116 : i % 5 == 3 ? 51 : 52));
        }
        return new String(chars).intern();
    }
}
