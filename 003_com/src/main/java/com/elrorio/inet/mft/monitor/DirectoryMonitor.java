package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryMonitor {

	private String name;
	private String pathname;

	private long timeout;

	private boolean monitorAdding;
	private boolean monitorChanging;
	private boolean monitorDeleting;
	private boolean monitorRecursively;

	private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;

	private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars(""))};

	public DirectoryMonitor(String name, 
							String pathname, 
							long timeout, 
							boolean monitorNew, 
							boolean monitorChanged, 
							boolean monitorDeleted,
							boolean monitorRecursively,
							DirectoryQuota quota,
                            Long latencyPeriod,
                            String owner) {
		this.setName(name);
		this.setPathname(pathname);
		this.setTimeout(timeout);
		this.setMonitorAdding(monitorNew);
		this.setMonitorChanging(monitorChanged);
		this.setMonitorDeleting(monitorDeleted);
		this.setMonitorRecursively(monitorRecursively);
		this.setQuota(quota);
        this.setLatencyPeriod(latencyPeriod);
        this.setOwner(owner);
	}

	public DirectoryMonitor() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Assert.notNull(name);

		this.name = name;
	}
	
	public String getPathname() {
		return pathname;
	}
	
	public void setPathname(String pathname) {
		Assert.notNull(pathname);

		this.pathname = pathname;
	}

	public boolean getMonitorAdding() {
		return monitorAdding;
	}

	public void setMonitorAdding(boolean monitorNew) {
		this.monitorAdding = monitorNew;
	}

	public boolean getMonitorChanging() {
		return monitorChanging;
	}

	public void setMonitorChanging(boolean monitorChanged) {
		this.monitorChanging = monitorChanged;
	}

	public boolean getMonitorDeleting() {
		return monitorDeleting;
	}

	public void setMonitorDeleting(boolean monitorDeleted) {
		this.monitorDeleting = monitorDeleted;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		Assert.greater(timeout, 0L, STRINGS[10]);
		this.timeout = timeout;
	}

	public DirectoryQuota getQuota() {
		return quota;
	}

	public void setQuota(DirectoryQuota quota) {
		this.quota = quota;
	}
	
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean getMonitorRecursively() {
		return monitorRecursively;
	}

	public void setMonitorRecursively(boolean monitorRecursively) {
		this.monitorRecursively = monitorRecursively;
	}

    public Long getLatencyPeriod() {
        return latencyPeriod;
    }

    public void setLatencyPeriod(Long latencyPeriod) {
        this.latencyPeriod = latencyPeriod;
    }

    public String toString() {
		return STRINGS[9] + name + '\'' +
				STRINGS[6] + pathname + '\'' +
				STRINGS[1] + timeout +
				STRINGS[0] + monitorAdding +
				STRINGS[3] + monitorChanging +
				STRINGS[4] + monitorDeleting +
				STRINGS[5] + monitorRecursively +
				STRINGS[7] + quota +
                STRINGS[8] + latencyPeriod +
                STRINGS[2] + owner + '\'' +
                '}';
	}

	// First step of unmasking a stored string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	// Second step: XORs each character with a repeating five-value key.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 115;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 45;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
