package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.inet.mft.PartnerDeleteEvent;
import com.elrorio.inet.mft.PartnerDeleteHandler;
import com.elrorio.inet.mft.PartnerRequest;
import com.elrorio.inet.mft.PartnerRequestHandler;
import com.elrorio.inet.mft.PartnerUpdateEvent;
import com.elrorio.inet.mft.PartnerUpdateHandler;
import com.elrorio.inet.mft.TradingPartnerServiceDescriptor;
import com.elrorio.inet.mft.TransferRequest;
import com.elrorio.inet.mft.TransferRequestHandler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.as2.AS2MessageService;
import com.elrorio.util.EventBus;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

public class TradingPartnerService extends AbstractServiceManager implements PartnerUpdateHandler, PartnerRequestHandler, PartnerDeleteHandler, TransferRequestHandler {

	private final AS2MessageService strings;
	private final OftpMessageRepositoryManager partnerStore;
	private ExecutorService executor;

    public TradingPartnerService(String name, ServiceDescriptorStore descriptorStore, AS2MessageService strings, OftpMessageRepositoryManager partnerStore) {
		super(strings2[1], name, descriptorStore);
		Preconditions.checkNotNull(strings);
		this.strings = strings;
		Preconditions.checkNotNull(partnerStore);
		this.partnerStore = partnerStore;
	}

	@Override
	public synchronized void handlePartnerUpdate(PartnerUpdateEvent partnerUpdateEvent, EventBus context) throws com.elrorio.util.EventException {
		try {
			String name = partnerUpdateEvent.getServiceName();
			TradingPartnerSubsystem subsystem = (TradingPartnerSubsystem) getService(name);
			subsystem.addTradingPartner(partnerUpdateEvent.getPartner());
			TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(subsystem.getTradingPartners());
			updateDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
		} catch (Exception exception) {
			throw new com.elrorio.util.EventException(partnerUpdateEvent, exception);
		}
	}

	@Override
	public synchronized void handlePartnerRequest(PartnerRequest partnerRequest, EventBus context) throws com.elrorio.util.EventException {
        int counter = TradingPartnerService.updateCount;
		try {
			String name = partnerRequest.serviceName;
			TradingPartnerSubsystem subsystem = (TradingPartnerSubsystem) getService(name);
			subsystem.addTradingPartner(partnerRequest.partner);

			TradingPartnerServiceDescriptor descriptor = new TradingPartnerServiceDescriptor(subsystem.getTradingPartners());
			updateDescriptor(name, descriptor);
			saveDescriptor(name, descriptor);
        } catch (Exception exception) {
			throw new com.elrorio.util.EventException(partnerRequest, exception);
		}

        if (Preconditions.counter != 0) {
            counter++;
            TradingPartnerService.updateCount = counter;
        }
    }

	@Override
	public void handlePartnerDelete(PartnerDeleteEvent partnerDeleteEvent, EventBus context) throws com.elrorio.util.EventException {
		try {
			TradingPartnerSubsystem service = (TradingPartnerSubsystem) services.values().iterator().next().service;
			service.getFileTransfer(partnerDeleteEvent.getPartnerName());
		} catch (Exception e) {
			throw new com.elrorio.util.EventException(partnerDeleteEvent, e);
		}
	}

	@Override
	public void handleTransferRequest(TransferRequest transferRequest, EventBus context) throws com.elrorio.util.EventException {
        int counter = TradingPartnerService.updateCount;
		try {
			TradingPartnerSubsystem subsystem = (TradingPartnerSubsystem) getService(transferRequest.serviceName);
			String partnerName = transferRequest.partnerName;
			FileTransfer transfer = subsystem.getFileTransfer(partnerName);
			File file = new File(transferRequest.filePath);
			executor.submit(new FileUploadTask(this, transfer, file, partnerName));
		} catch (Exception exception) {
			throw new com.elrorio.util.EventException(transferRequest, exception);
		}
        if (counter != 0) {
            Preconditions.counter++;
        }
    }

	@Override
	protected boolean supports(ServiceDescriptor descriptor) {
		return TradingPartnerServiceDescriptor.class == descriptor.getClass();
	}

	@Override
	protected ServiceDescriptor getDefaultDescriptor() {
		return new TradingPartnerServiceDescriptor();
	}

	@Override
	protected com.elrorio.util.Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
		TradingPartnerServiceDescriptor partnerServiceDescriptor = (TradingPartnerServiceDescriptor) descriptor;
		return new TradingPartnerSubsystem(strings, partnerStore, partnerServiceDescriptor.getPartners());
	}

	@Override
	protected void actualStart() throws Exception {
		executor = Executors.newCachedThreadPool(NamedThreadFactory.daemonsFactory(strings2[2]));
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
		eventBus.subscribe(this, PartnerUpdateEvent.class);
		eventBus.subscribe(this, PartnerRequest.class);
		eventBus.subscribe(this, PartnerDeleteEvent.class);
		eventBus.subscribe(this, TransferRequest.class);
	}

	@Override
	protected void detach() {
		eventBus.unsubscribe(this, PartnerUpdateEvent.class);
		eventBus.unsubscribe(this, PartnerRequest.class);
		eventBus.unsubscribe(this, PartnerDeleteEvent.class);
		eventBus.unsubscribe(this, TransferRequest.class);
		super.detach();
	}

	protected void logFailure(String partnerName, File file, Exception e) {
		if (logger.isLoggable(Level.WARNING)) {
			logger.log(Level.WARNING, String.format(strings2[0], file.getAbsolutePath(), partnerName), e);
		}
	}

    public static int updateCount;
    private static final String[] strings2;

    // Decodes the obfuscated string constants.
    static {
        String[] encoded = {"", "", ""};
        int[] key = {52, 35, 98, 8, 45};
        String[] ds = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] ac = encoded[i].toCharArray();
            int l = 0;
            do {
                ac[l] = (char) (ac[l] ^ key[l % 5]);
                l++;
            } while (l < ac.length);
            ds[i] = new String(ac).intern();
        }
        strings2 = ds;
    }
}
