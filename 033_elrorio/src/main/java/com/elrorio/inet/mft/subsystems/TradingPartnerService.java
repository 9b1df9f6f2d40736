package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.FileTransferListener;
import com.elrorio.inet.mft.FileTransferRequest;
import com.elrorio.inet.mft.PartnerDeleteRequest;
import com.elrorio.inet.mft.ServiceStateListener;
import com.elrorio.inet.mft.TradingPartnerChangeRequest;
import com.elrorio.inet.mft.TradingPartnerListener;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.TradingPartnerUpdateRequest;
import com.elrorio.inet.mft.TransferEventListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.As2Configuration;
import com.elrorio.util.Context;
import com.elrorio.util.Debug;
import com.elrorio.util.RequestException;
import com.elrorio.util.Service;
import com.elrorio.util.ThreadFactories;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class TradingPartnerService extends AbstractSubsystem implements TradingPartnerListener, ServiceStateListener, FileTransferListener, TransferEventListener {

    private final As2Configuration certificateDomain;
    private ExecutorService executor;

    public TradingPartnerService(String id, ServiceConfig config, As2Configuration certificateDomain) {
        super(strings[0], id, config);
        Debug.notNull(certificateDomain);
        this.certificateDomain = certificateDomain;
    }

    @Override
    public synchronized void handleTradingPartnerUpdate(TradingPartnerUpdateRequest request,
                                                        Context context) throws RequestException {
        try {
            String moduleId = request.module();
            TradingPartnerHandler handler = (TradingPartnerHandler) serviceOf(moduleId);
            handler.updatePartner(request.partner());
            TradingPartnerServiceDescriptor moduleDescriptor = new TradingPartnerServiceDescriptor(handler.partners());
            storeDescriptor(moduleId, moduleDescriptor);
            applyDescriptor(moduleId, moduleDescriptor);
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    public static boolean flipPending;

    @Override
    public synchronized void handleTradingPartnerChange(TradingPartnerChangeRequest request,
                                                        Context context) throws RequestException {
    	boolean nrb = flipPending;
        try {
            String moduleId = request.module;
            TradingPartnerHandler handler = (TradingPartnerHandler) serviceOf(moduleId);
            handler.updatePartner(request.partner);
            TradingPartnerServiceDescriptor moduleDescriptor = new TradingPartnerServiceDescriptor(handler.partners());
            storeDescriptor(moduleId, moduleDescriptor);
            applyDescriptor(moduleId, moduleDescriptor);
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
        if (Debug.flag) {
            flipPending = !nrb;
        }
    }

    @Override
    public void handlePartnerDelete(PartnerDeleteRequest request, Context context) throws RequestException {
        try {
            TradingPartnerHandler handler = (TradingPartnerHandler) ((ModuleEntry) modules.values().iterator().next()).service;
            handler.transferFor(request.partner());
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
    }

    @Override
    public void handleFileTransferRequest(FileTransferRequest request, Context context) throws RequestException {
    	boolean nrb = flipPending;
        try {
            TradingPartnerHandler handler = (TradingPartnerHandler) serviceOf(request.module);
            String alias = request.alias;
            FileTransfer transfer = handler.transferFor(alias);
            File tempFile = new File(request.filePath);
            executor.submit(new TransferTask(this, transfer, tempFile, alias));
        } catch (Exception e) {
            throw new RequestException(request, e);
        }
        if (nrb) {
            Debug.flag = !Debug.flag;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor type) {
        return TradingPartnerServiceDescriptor.class == type.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new TradingPartnerServiceDescriptor();
    }

    @Override
    protected Service<Context> serviceFor(ServiceDescriptor descriptor, Context context) throws Exception {
        TradingPartnerServiceDescriptor partnerDescriptor = (TradingPartnerServiceDescriptor) descriptor;
        return new TradingPartnerHandler(
                certificateDomain, partnerDescriptor.getPartners());
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newCachedThreadPool(ThreadFactories.named(strings[1]));
        super.actualStart();
    }

    @Override
    protected void actualStop() {
        executor.shutdownNow();
        super.actualStop();
    }

    @Override
    protected void attach() {
        super.attach();
        ((Context) context).subscribe(this, TradingPartnerUpdateRequest.class);
        ((Context) context).subscribe(this, TradingPartnerChangeRequest.class);
        ((Context) context).subscribe(this, PartnerDeleteRequest.class);
        ((Context) context).subscribe(this, FileTransferRequest.class);
    }

    @Override
    protected void detach() {
        ((Context) context).unsubscribe(this, TradingPartnerUpdateRequest.class);
        ((Context) context).unsubscribe(this, TradingPartnerChangeRequest.class);
        ((Context) context).unsubscribe(this, PartnerDeleteRequest.class);
        ((Context) context).unsubscribe(this, FileTransferRequest.class);
        super.detach();
    }

    protected void logTransferFailure(String module, File tempFile, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[2], tempFile.getAbsolutePath(), module), e);
        }
    }

    private static final String[] strings = {
            "".intern(),
            "".intern(),
            "".intern()
    };
}
