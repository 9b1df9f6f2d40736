package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.authentication.DatabaseAuthenticationService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractService;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ErrorResponse;
import com.elrorio.inet.mft.management.server.DeniedResponse;
import com.elrorio.inet.mft.management.server.InstanceListListener;
import com.elrorio.inet.mft.management.server.PermissionEventHandler;
import com.elrorio.inet.mft.management.server.ServiceConfigurationHandler;
import com.elrorio.inet.mft.management.server.ServiceDataStore;
import com.elrorio.inet.mft.management.server.ServiceError;
import com.elrorio.inet.mft.management.server.GetDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceEventSubscriber;
import com.elrorio.inet.mft.management.server.ServiceEventHandler;
import com.elrorio.inet.mft.management.server.ServiceEventHandler3;
import com.elrorio.inet.mft.management.server.DescriptorRequestEvent;
import com.elrorio.inet.mft.management.server.ConfigureRequestEvent;
import com.elrorio.inet.mft.management.server.RequestEvent;
import com.elrorio.inet.mft.management.server.ServicePermissionRequest;
import com.elrorio.inet.mft.management.server.ServiceRemoveEvent;
import com.elrorio.inet.mft.management.server.ServiceStatusHandler;
import com.elrorio.inet.mft.management.server.ServiceStatusEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceEventHandler implements Disposable, InstanceListListener, ServiceEventSubscriber, 
ServiceConfigurationHandler, ServiceEventHandler3, ServiceEventHandler, PermissionEventHandler, ServiceStatusHandler  {
	
	private final EventContext context;
		
	private final String storagePath;
	
	private final DataFileFactory dataFileFactory;
	
	private Map entries;
	
	public NtlmServiceEventHandler(EventContext context, String storagePath, DataFileFactory dataFileFactory) {
		Assert.notNull(context);
		this.context = context;
		Assert.isValidString(storagePath);
		this.storagePath = storagePath;
		Assert.notNull(dataFileFactory);
		this.dataFileFactory = dataFileFactory;
		entries = new HashMap();
		Logger.getLogger(strings[1]).log(Level.INFO, strings[2]);
		bindListeners();
	}
	
	public void dispose() {
		unbindListeners();
		disposeEntries();
	}
	
	public synchronized void onCreateService(ConfigureRequestEvent request) {
		if (!isNtlmDescriptor(request.getDescriptor())) {
			return;
		}
		try {
			checkPermission(request, DatabaseAuthenticationService.class);
			NtlmServiceDescriptor descriptor = (NtlmServiceDescriptor) request.getDescriptor();
			request.setResult(new NtlmAuthenticationService(request.getContext(), descriptor.getHost(), descriptor.getWindowsDomain(), descriptor.getAccountTemplate()));
		} catch (PermissionException e) {
			request.setResult(new DeniedResponse());
		} catch (Throwable e) {
			request.setResult(new ErrorResponse(e));
		}
	}
	
	public synchronized void onDescriptorRequest(DescriptorRequestEvent descriptorRequest) {
		if (!isNtlmService(descriptorRequest.getService())) {
			return;
		}
		NtlmAuthenticationService service = (NtlmAuthenticationService) descriptorRequest.getService();
		descriptorRequest.setDescriptor(new NtlmServiceDescriptor(service.getHost(), service.getDomain(), service.getAccountTemplate()));
	}
	
	public synchronized void onSaveRequest(RequestEvent requestEvent) {
		if (!isNtlmService(requestEvent.getService())) {
			return;
		}
		try {
			Domain domain = requestEvent.getDomain();
			synchronized (requestEvent.getDomain()) {
				ServiceDataStore store = openStore(domain, true);
				store.save(requestEvent.getService());
			}
			requestEvent.setHandled();
		} catch (Throwable e) {
			requestEvent.setError(new ServiceError(e));
		}
	}
	
	public synchronized void handleRemoveEvent(ServiceRemoveEvent removeEvent) {
		if (!isNtlmService(removeEvent.getService())) {
			return;
		}
		try {
			Domain domain = removeEvent.getDomain();
			synchronized (removeEvent.getDomain()) {
				ServiceDataStore store = openStore(domain, false);
				store.getFile().delete();
			}
			removeEvent.setHandled();
		} catch (Throwable e) {
			removeEvent.setError(e);
		}
	}
	
	public synchronized void onServiceEvent(GetDescriptorEvent getDescriptorEvent) {
		try {
			ServiceDataStore store = openStore(getDescriptorEvent.getDomain(), false);
			ServiceDescriptor descriptor = store.loadDescriptor();
			if (descriptor != null) {
				getDescriptorEvent.setDescriptor(descriptor);
			}
		} catch (Throwable e) {
			getDescriptorEvent.setError(e);
		}
	}
	
	public synchronized void checkPermission(ServicePermissionRequest request) {
        if (!NtlmServiceDescriptor.class.equals(request.getDescriptor().getClass())) {
            return;
        }
        AbstractService permission = request.findService(NtlmAuthenticationService.class);
		if (permission != null) {
			request.setDenied(new PermissionException(permission + strings[0] + request.getContext() + ""));
		}
	}
	
	public void handleStatus(ServiceStatusEvent event) {
		event.addDescriptorClass(NtlmServiceDescriptor.class);
	}

	private void bindListeners() {
		context.bind(ConfigureRequestEvent.class, this);
		context.bind(DescriptorRequestEvent.class, this);
		context.bind(RequestEvent.class, this);
		context.bind(ServiceRemoveEvent.class, this);
		context.bind(GetDescriptorEvent.class, this);
		context.bind(ServicePermissionRequest.class, this);
		context.bind(ServiceStatusEvent.class, this);
	}
	
	private void unbindListeners() {
		context.unbind(ConfigureRequestEvent.class, this);
		context.unbind(DescriptorRequestEvent.class, this);
		context.unbind(RequestEvent.class, this);
		context.unbind(ServiceRemoveEvent.class, this);
		context.unbind(GetDescriptorEvent.class, this);
		context.unbind(ServicePermissionRequest.class, this);
		context.unbind(ServiceStatusEvent.class, this);
	}
	
	private void verifyEntries() throws Exception {
		Iterator i = entries.values().iterator();
		while (i.hasNext()) {
			ServiceInstance instance = (ServiceInstance) i.next();
		}
	}
	
	private void disposeEntries() {
		Iterator i = entries.values().iterator();
		while (i.hasNext()) {
			ServiceInstance instance = (ServiceInstance) i.next();
			instance.shutdown();
		}
	}
	
	private boolean isNtlmDescriptor(ServiceDescriptor descriptor) {
		return NtlmServiceDescriptor.class.equals(descriptor.getClass());
	}
	
	private boolean isNtlmService(ServiceInstance service) {
		return NtlmAuthenticationService.class.equals(service.getClass());
	}
	
	private void checkPermission(ConfigureRequestEvent request,  Class clazz) throws PermissionException {
		if (request.isPermissionCheckRequired()) {
			new ServicePermissionRequest(context, request.getContext(), request.getDescriptor(), clazz).dispatch();
		}
	}
	
	private ServiceDataStore openStore(Domain domain, boolean createIfMissing) throws IOException {
		return ServiceDataStore.open(context, domain, storagePath, dataFileFactory, createIfMissing);
	}

	// Encoded string table
	
		private static final String[] strings = {decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))};
    
	    private static String decodeString(char[] ca){
	        int length = ca.length;
	        for(int index = 0; length > index; ++index){
	            int key;
	            switch(index % 5){
	                case 0:
	                    key = 'B';
	                    break;
	                case 1:
	                    key = '\u0014';
	                    break;
	                case 2:
	                    key = 'v';
	                    break;
	                case 3:
	                    key = '~';
	                    break;
	                default:
	                    key = '\u001a';
	            }
	            ca[index] = (char)(ca[index] ^ key);
	        }
	
	        return new String(ca).intern();
	    }
		
		private static char[] decodeChars(String s){
	        char[] ca = s.toCharArray();
	        if(ca.length < '\u0002')
	            ca[0] = (char)(ca[0] ^ '\u001a');
	        return ca;
	    }
	
}
