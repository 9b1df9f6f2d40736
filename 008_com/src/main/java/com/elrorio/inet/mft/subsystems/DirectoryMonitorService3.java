package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.ConfigurationRequestHandler;
import com.elrorio.inet.managedtransfer.DirectoryMonitorRequest;
import com.elrorio.inet.managedtransfer.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.managedtransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.NamedValueRequest2;
import com.elrorio.inet.managedtransfer.NamedValueRequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DirectoryMonitorService3 extends AbstractEventService implements ConfigurationRequestHandler,
    NamedValueRequestHandler {

    private static final ThreadFactory daemonThreadFactory = NamedThreadFactory.daemonsFactory(xorDecode(prepareKey(
            "")));
    private final String monitorDirName;
    private final DataCodec<CachedComponent> codec;
    private final int maxQueueSize;
    private Timer timer;
    private static final String strings[] = {
            xorDecode(prepareKey("")),
            xorDecode(prepareKey("")),
    };

    public DirectoryMonitorService3(
        String domain, SubsystemContext subsystemContext, DirectoryMonitorServiceConfiguration items, String monitorDirName,
        DataCodec<CachedComponent> codec, int maxQueueSize) {
        super(strings[1], domain, subsystemContext, items);
        Assert.notNull(monitorDirName);
        this.monitorDirName = monitorDirName;
        Assert.notNull(codec);
        this.codec = codec;
        Assert.notNull(maxQueueSize);
        this.maxQueueSize = maxQueueSize;
    }

    public synchronized void handleConfiguration(DirectoryMonitorRequest request, EventContext context)
        throws Request.RequestException {
        try {
            String name = request.getName();
            DirectoryMonitorService service = (DirectoryMonitorService) getService(name);
            service.addMonitor(request.getMonitor());
            DirectoryMonitorServiceDescriptor serviceDescriptor = new DirectoryMonitorServiceDescriptor(
                service.getMonitors());
            saveDescriptor(name, serviceDescriptor);
            updateDescriptor(name, serviceDescriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handleNamedValue(NamedValueRequest2 value, EventContext context) throws Request.RequestException {
        try {
            String name = value.getName();
            DirectoryMonitorService service = (DirectoryMonitorService) getService(name);
            service.loadMonitors(value.getValue());
            DirectoryMonitorServiceDescriptor serviceDescriptor = new DirectoryMonitorServiceDescriptor(
                service.getMonitors());
            saveDescriptor(name, serviceDescriptor);
            updateDescriptor(name, serviceDescriptor);
        } catch (Exception e) {
            throw new Request.RequestException(value, e);
        }
    }

    public void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (DirectoryMonitorServiceConfiguration.class != configuration.getClass()) {
            return;
        }

        String name = request.getContext().getName();
        DirectoryMonitorServiceConfiguration serviceConfiguration =
            (DirectoryMonitorServiceConfiguration) configuration;
        try {
            applyConfiguration(name, serviceConfiguration);
            configurations.put(name, serviceConfiguration);
            ((DirectoryMonitorService) getService(name)).setMaxThreads(serviceConfiguration.getMaxThreadCount());

        } catch (ServiceSkipException e) {
            // ignore
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    protected void actualStart() throws Exception {
        timer = new Timer(strings[0], true);
        super.actualStart();
    }

    protected void actualStop() {
        super.actualStop();
        timer.cancel();
    }

    protected boolean supports(ServiceDescriptor desc) {
        return DirectoryMonitorServiceDescriptor.class == desc.getClass();
    }

    protected ServiceDescriptor getDefaultDescriptor() {
        return new DirectoryMonitorServiceDescriptor();
    }

    protected Service<EventContext> createService(ServiceDescriptor desc, EventContext context) throws Exception {
    	int flag = ConfigFlags.mode;
        DirectoryMonitorServiceDescriptor serviceDescriptor = (DirectoryMonitorServiceDescriptor) desc;
        DirectoryMonitorServiceConfiguration items =
            (DirectoryMonitorServiceConfiguration) getConfiguration(context.getName());
        File contextDir = directoryResolver.resolve(context.getName(), domain);
        File monitorDir = new File(contextDir, monitorDirName);
        FileTools.createDirectory(monitorDir);
        FileCache fileCache = new FileCache(monitorDir, codec, maxQueueSize);
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            1, items.getMaxThreadCount(), 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), daemonThreadFactory);
		DirectoryMonitorService monitorService = new DirectoryMonitorService(
            serviceDescriptor.getMonitors(), fileCache, timer, threadPool);
		if (flag != 0) {
			AbstractEvent.flag = !AbstractEvent.flag;
    	}
		return monitorService;
    }

    protected void attach() {
        super.attach();
        ((EventContext) context).attach(this, DirectoryMonitorRequest.class);
        ((EventContext) context).attach(this, NamedValueRequest2.class);
    }

    protected void detach() {
        ((EventContext) context).detach(this, DirectoryMonitorRequest.class);
        ((EventContext) context).detach(this, NamedValueRequest2.class);
        super.detach();
    }

	private static char[] prepareKey(String key) {
		char[] chars = key.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 41);
		}

		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] ciphertext) {
		char[] chars = ciphertext;

		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ xorKey(i));
		}
		return new String(chars).intern();
	}

	private static int xorKey(int i) {
		switch (i % 5) {
		case 0: return 41;
		case 1: return 37;
		case 2: return 70;
		case 3: return 74;
		default: return 41;
		}
	}
}
