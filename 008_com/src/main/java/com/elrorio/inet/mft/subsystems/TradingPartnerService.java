package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.managedtransfer.ExecutionHandler;
import com.elrorio.inet.managedtransfer.FolderRequestHandler;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.managedtransfer.TradingPartnerRequest;
import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.inet.managedtransfer.TradingPartnerTransferRequest;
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

public class TradingPartnerService extends AbstractService<EventContext> implements FolderRequestHandler, ExecutionHandler {
    private final Map<String, TradingPartner> partners = CollectionTools.newMap();
    private final Logger logger;
    private static final String[] messages = {
            decodeString(toXorChars("")),//0
            decodeString(toXorChars("")),//1
            decodeString(toXorChars("")),//2
            decodeString(toXorChars("")),//3
            decodeString(toXorChars("")),//4
            decodeString(toXorChars("")),//5
            decodeString(toXorChars("")),//6
            decodeString(toXorChars("")),//7
            decodeString(toXorChars("")),//8
            decodeString(toXorChars("")),//9
            decodeString(toXorChars("")),//10
            decodeString(toXorChars("")),//11
            decodeString(toXorChars("")),//12
            decodeString(toXorChars("")),//13
            decodeString(toXorChars("")),//14
            decodeString(toXorChars("")),//15
            decodeString(toXorChars("")),//16
            decodeString(toXorChars(""))//17
    };

    public TradingPartnerService(TradingPartner[] partners) {
        loadPartners(partners);
        logger = Logger.getLogger(messages[12]);
        logCreated();
    }

    @Override
    public synchronized void handleFolder(TradingPartnerRequest request, EventContext requestContext) throws Request.RequestException {
        String partnerName = request.getName();
        TradingPartner partner = partners.get(partnerName);
        if (partner == null)
            throw new Request.RequestException(request, String.format(messages[8], partnerName));

        request.setTradingPartner(partner);
    }

    @Override
    public synchronized void handle(TradingPartnerTransferRequest request, EventContext requestContext) throws Request.RequestException {
        String partnerName = request.getName();
        TradingPartner partner = partners.get(partnerName);
        if (partner == null)
            throw new Request.RequestException(request, String.format(messages[8], partnerName));

        try {
            FileTransfer fileTransfer = createTransfer(partner);
            request.setPartner(new TradingPartnerTransfer(fileTransfer, partner.getFtpPostLoginCommand()));
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized TradingPartner[] getPartners() {
        return Algorithms.toArray(partners.values(), TradingPartner.class);
    }

    public synchronized void addPartner(final TradingPartner partner) {
        partners.put(partner.getName(), partner);
        logPartnerAdded(partner);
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
        if (messages[2].equals(protocol))
            return createFtpTransfer(partner);
        else if (messages[5].equals(protocol))
            return createFtpsImplicitTransfer(partner);
        else if (messages[1].equals(protocol))
            return createFtpsTransfer(partner);
        else if (messages[4].equals(protocol))
            return createSftpTransfer(partner);
        else if (messages[0].equals(protocol))
            return createWebDavTransfer(partner);
        else if (messages[6].equals(protocol))
            return createWebDavsTransfer(partner);

        throw new Exception(messages[3] + protocol);
    }

    @Override
    public String toString() {
        return messages[17] + partners +
                '}';
    }

    @Override
    protected void actualStart() throws Exception {
        logStarted();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    @Override
    protected void actualDispose() {
        logDisposed();
    }

    protected void attachListeners() {
        context.attach(this, TradingPartnerRequest.class);
        context.attach(this, TradingPartnerTransferRequest.class);
    }

    protected void detachListeners() {
        context.detach(this, TradingPartnerRequest.class);
        context.detach(this, TradingPartnerTransferRequest.class);
    }

    private void loadPartners(TradingPartner[] partners) {
        for (TradingPartner partner : partners)
            this.partners.put(partner.getName(), partner);
    }

    private FileTransfer createFtpTransfer(TradingPartner partner) {
        FtpTransfer transfer = new FtpTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createFtpsImplicitTransfer(TradingPartner partner) throws Exception {
        FtpsImplicitTransfer transfer = new FtpsImplicitTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        transfer.setTimeout(partner.getConnectionTimeout());
        if (partner.getKeyProvider() != null)
            partner.getKeyProvider().accept(new KeyStoreProvider(context, transfer));
        if (partner.getHostKeyProvider() != null)
            partner.getHostKeyProvider().accept(new HostKeyConsumer(context, transfer));
        return transfer;
    }

    private FileTransfer createFtpsTransfer(TradingPartner partner) throws Exception {
        FtpsTransfer transfer = new FtpsTransfer(partner.getHost(), partner.getUsername(), partner.getPassword(), partner.getPort());
        transfer.setTimeout(partner.getConnectionTimeout());
        if (partner.getKeyProvider() != null)
            partner.getKeyProvider().accept(new KeyStoreProvider(context, transfer));
        if (partner.getHostKeyProvider() != null)
            partner.getHostKeyProvider().accept(new HostKeyConsumer(context, transfer));
        return transfer;
    }

    private FileTransfer createSftpTransfer(TradingPartner partner) throws Exception {
        SshParameters parameters = new SshParameters(partner.getHost(), partner.getPort(), partner.getUsername(), partner.getPassword());
        if (partner.getKeyProvider() != null)
            partner.getKeyProvider().accept(new SshKeyProviderHandler(context, parameters));
        if (partner.getHostKeyProvider() != null)
            partner.getHostKeyProvider().accept(new ServerKeyImporter(context, parameters));
        SftpFileTransfer transfer = new SftpFileTransfer(parameters);
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createWebDavTransfer(TradingPartner partner) {
        String url = String.format(messages[10], partner.getHost(), partner.getPort());
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }

    private FileTransfer createWebDavsTransfer(TradingPartner partner) {
        String url = String.format(messages[9], partner.getHost(), partner.getPort());
        WebDavFileTransfer transfer = new WebDavFileTransfer(url, partner.getUsername(), partner.getPassword());
        transfer.setTimeout(partner.getConnectionTimeout());
        return transfer;
    }


    private void logCreated() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[11]);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[15], context.getName()));
        if (logger.isLoggable(Level.CONFIG))
            logger.log(Level.CONFIG, toString());
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, String.format(messages[13],
                    context.getName()));
    }

    private void logDisposed() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, messages[14]);
    }

    private void logPartnerAdded(TradingPartner partner) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, messages[7] + partner);
    }

    private void logPartnerRemoved(String name) {
        if (logger.isLoggable(Level.FINE))
            logger.log(Level.FINE, messages[16] + name);
    }

    private static char[] toXorChars(String name) {
        return toXorChars(name, '-');
    }

    private static char[] toXorChars(String name, char xor) {
        char[] chars = name.toCharArray();
        if (chars.length < 2)
            chars[0] ^= xor;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (char c : chars) {
            chars[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 45 : 50 : 42 : 82 : 91));
            i++;
        }
        return new String(chars).intern();
    }
}
