package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.MaxFileDownloadSizeServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.security.TransferSizeLimitRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class MaxFileDownloadSizeHandler extends BaseSftpServer implements ServiceEventListener {
	private static final String warningMessage;
	static {
		warningMessage = decodeString(decodeChars(""));
	}

	public MaxFileDownloadSizeHandler(EventContext context, String name, DataFileFactory factory) {
		super(context, name, factory);
		bindEvents();
	}

	public synchronized void handle(ServiceCreateEvent event) {
		if (!supports(event.getDescriptor())) {
			return;
		}
		try {
			checkPermission(event, TransferSizeLimitRule.class);
			MaxFileDownloadSizeServiceDescriptor descriptor = (MaxFileDownloadSizeServiceDescriptor) event.getDescriptor();
			event.setService(new TransferSizeLimitRule(event.getDomain(), descriptor.getValue()));
		} catch (PermissionException permissionException) {
			event.setError(new AccessDeniedError());
		} catch (Throwable throwable) {
			logger.log(Level.WARNING, warningMessage, throwable);
			event.setError(new ServiceErrorEvent(throwable));
		}
	}

	public synchronized void handle(ServiceDescriptorEvent event) {
		if (!supportsService(event.getService())) {
			return;
		}
		TransferSizeLimitRule rule = (TransferSizeLimitRule) event.getService();
		event.setDescriptor(new MaxFileDownloadSizeServiceDescriptor(rule.getMaxTransferSize()));
	}

	public synchronized void handle(SecurityCheckEvent event) {
		processSecurityCheck(event, MaxFileDownloadSizeServiceDescriptor.class, TransferSizeLimitRule.class);
	}

	public synchronized void forwardRequest(ServiceRemovalEvent event) {
		event.addServiceClass(TransferSizeLimitRule.class);
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		eventContext.bind(ServiceRemovalEvent.class, this);
	}

	@Override
	protected boolean supports(ServiceDescriptor descriptor) {
		return MaxFileDownloadSizeServiceDescriptor.class.equals(descriptor.getClass());
	}

	private boolean supportsService(Service service) {
		return TransferSizeLimitRule.class.equals(service.getClass());
	}
  // Decodes an obfuscated string constant.
  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^68);
    }
    return chars;
  }
  private static String decodeString(char[] chars) {
    char[] chars2 = chars;
    int length = chars.length;
    int i = 0; int c;
    for (length = length; length>i; i++){
      chars2[i] = (char) (chars2[i] ^ ((c=i%5)==0?99:c==1?44:c==2?127:c==3?59:68));
    }
    return  new String(chars2).intern();
  }}
