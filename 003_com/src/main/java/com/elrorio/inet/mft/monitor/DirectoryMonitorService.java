package com.elrorio.inet.mft.monitor;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStartedHandler;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.DomainStoppedHandler;
import com.elrorio.util.CollectionTools;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

public class DirectoryMonitorService extends AbstractDomain implements MonitorRequestHandler, MonitorEventHandler,
        Service2, DomainStartedHandler, DomainStoppedHandler {

	private final Map<String, DirectoryWatcher> monitorsByName;
    private final ScheduledExecutorService scheduler;

	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};

    public DirectoryMonitorService(Domain domain, DirectoryMonitorConfig config) {
		super(domain);

        this.monitorsByName = CollectionTools.newMap();
        this.scheduler = Executors.newScheduledThreadPool(1);

		DirectoryMonitor[] monitors = config.getMonitors();
        for (DirectoryMonitor monitor : monitors) {
            registerMonitor(monitor);
        }

		logger.log(Level.INFO, STRINGS[0] + context);

		bindEvents();
	}

    public boolean isStarted() {
        return false;
    }

    public void dispose() {
    }

    public void provideMonitors(MonitorListener listener) {
        listener.setMonitors(currentMonitors());
    }

    public synchronized void updateMonitor(MonitorUpdateRequest request) {
		DirectoryMonitor monitor = request.getMonitor();
		DirectoryWatcher watcher = monitorsByName.remove(monitor.getName());
		if (watcher != null) {
			watcher.stop();
		}
		
		registerMonitor(monitor);

		new DirectoryMonitorUpdatedEvent(context, monitor).fire();
		request.setHandled();
	}

	public synchronized void deleteMonitor(MonitorDeleteRequest request) {
		DirectoryWatcher watcher = monitorsByName.remove(request.getMonitorName());
		if (watcher != null) {
			watcher.stop();
			new DirectoryMonitorDeletedEvent(context, watcher.getMonitor()).fire();
		}
		
		request.setHandled();
	}
	
	public void replyMonitors(DirectoryMonitorQuery request) {
		request.setMonitors(currentMonitors());
	}

	public synchronized void handle(DomainStartedEvent event) {
        for (DirectoryWatcher monitor : monitorsByName.values()) {
            monitor.start(scheduler);
        }
	}

	public synchronized void handle(DomainStoppedEvent event) {
		stopAll();
	}

	public void destroy() {
		stopAll();
        scheduler.shutdownNow();
		super.destroy();
    }

    public String toString() {
		return STRINGS[1];
	}

	protected synchronized void bindEvents() {
		super.bindEvents();

		context.bind(MonitorUpdateRequest.class, this);
		context.bind(MonitorDeleteRequest.class, this);
		context.bind(DirectoryMonitorQuery.class, this);
		
		context.bind(DomainStartedEvent.class, this);
		context.bind(DomainStoppedEvent.class, this);
    }

	protected synchronized void unbindEvents() {
		context.unbind(MonitorUpdateRequest.class, this);
		context.unbind(MonitorDeleteRequest.class, this);
		context.unbind(DirectoryMonitorQuery.class, this);
		
		context.unbind(DomainStartedEvent.class, this);
		context.unbind(DomainStoppedEvent.class, this);

		super.unbindEvents();
	}

	private void stopAll() {
		for (DirectoryWatcher resource : monitorsByName.values()) {
			resource.stop();
		}
	}
	
	private synchronized DirectoryMonitor[] currentMonitors() {
		DirectoryMonitor[] monitors = new DirectoryMonitor[monitorsByName.size()];
		int i = 0;
        for (DirectoryWatcher watcher : monitorsByName.values()) {
            monitors[i++] = watcher.getMonitor();
        }

		return monitors;
	}

	private void registerMonitor(DirectoryMonitor monitor) {
		DirectoryWatcher watcher = new DirectoryWatcher(context, monitor);
		monitorsByName.put(monitor.getName(), watcher);

		if (context instanceof Domain) {
			if (((Domain) context).isRunning()) {
                watcher.start(scheduler);
			}
		}
	}

	// First step of unmasking a stored string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x16;
		}
		return chars;
	}

	// Second step: XORs each character with a repeating five-value key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 53;
					break;
				case 2:
					key = 50;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
