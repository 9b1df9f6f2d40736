package com.pelvonia.asteria.framework;

// A stand-in for the service monitor's state values, which no part holds: the state of one
// service, as the service monitor (a host program) reports it. A value holder.

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The memory of a service and the meters of its processes, by process name.
 */
public class MonitorItem {

	private final long _freeMemory;
	private final long _totalMemory;
	private final Map<String, MonitorProcessInfo> _processes =
			new LinkedHashMap<String, MonitorProcessInfo>();

	public MonitorItem(long freeMemory, long totalMemory, Map<String, MonitorProcessInfo> processes) {
		_freeMemory = freeMemory;
		_totalMemory = totalMemory;
		_processes.putAll(processes);
	}

	public long getFreeMemory() {
		return _freeMemory;
	}

	public long getTotalMemory() {
		return _totalMemory;
	}

	/** The names of the processes. */
	public String[] getProcessList() {
		return _processes.keySet().toArray(new String[0]);
	}

	/** The meters of the process, or null. */
	public MonitorProcessInfo getProcessInfo(String processName) {
		return _processes.get(processName);
	}
}
