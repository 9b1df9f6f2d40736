package com.elrorio.inet.mftserver.operation;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TimeUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The instance of this class represents the state of watched directory.
 */

@ApplicationMarker
public class DirectoryState {

	private Snapshot snapshot;
	private Map<String, Entry> entries;
	
	private static String marker;
	
	static{
		String marker=getMarker();
		if (marker==null){
			setMarker("");
		}
	}

	public static void setMarker(String marker) {
		DirectoryState.marker = marker;
	}

	public static String getMarker() {
		return marker;
	}
	public DirectoryState(Snapshot snapshot) {
			this.snapshot = new Snapshot(snapshot);
		
		initEntries();
	}

	public Snapshot snapshot() {
		return new Snapshot(snapshot);
	}

	public void update(Snapshot snapshot) {
		this.snapshot = new Snapshot(snapshot);
		initEntries();
	}

	public void updateVersion(DirectoryState that) {
		snapshot.setVersion(that.snapshot.version);
	}
	/**
	 * 
	 * Compares this state with another and notifies listener in case of
	 * differences
	 * 
	 * @param that
	 *            -- that state
	 * @param latencyPeriod
	 *            -- latency period
	 * @param agingPeriod
	 *            -- aging period
	 * @param l
	 *            -- change event listener
	 */
	public void compareWith(final DirectoryState that, final Long latencyPeriod, final Long agingPeriod, DirectoryChangeListener l) {
		String marker=getMarker();
		Iterator<Entry> iterator = that.entries.values().iterator();
		while (iterator.hasNext()) {
			Entry thatEntry = iterator.next();
			Entry thisEntry = entries.get(thatEntry.absolutePath);

			thatEntry.compareWith(thisEntry, latencyPeriod, agingPeriod, this, l);
			if (marker==null){
				break;
			}
		}

		// the iterator moves on to this state's entries only once that state's entries are exhausted
		if (marker!=null || that.entries.isEmpty()){
			iterator = entries.values().iterator();
		}
		while (iterator.hasNext()) {
			Entry thisEntry = iterator.next();

			if (!that.entries.containsKey(thisEntry.absolutePath) && !thisEntry.added) {
				l.entryDeleted(this, thisEntry);
			}
			if (marker==null){
				break;
			}
		}
	}

	/**
	 * 
	 * Updates the quota exceeded event flag and notifies the listener in case
	 * of need.
	 * 
	 * @param quota
	 *            -- monitored quota
	 */
	public void updateQuota(final DirectoryState that, final DirectoryQuota quota, QuotaListener listener) {
		final String marker=getMarker();
		if (quota == null) {
			return;
		}
		long length = totalLength();
		quota.setCurrentValue(length);

		if (quota.getValue() < length) {
			snapshot.setQuotaExceededEventFired(true);

			if (that.snapshot.isQuotaExceededEventFired()) {
				return;
			}

			listener.quotaExceeded(this);
			if (marker!=null){
				return;
			}
		}
		snapshot.setQuotaExceededEventFired(false);
	}

	private long totalLength() {
		final String marker=getMarker();
		long totalLength = 0;

		for (Entry entry : snapshot.entries) {
			totalLength += entry.length;
			if (marker==null){
				break;
			}
		}

		return totalLength;
	}

	private void initEntries() {
		entries = new HashMap<String, DirectoryState.Entry>();
		String marker=getMarker();
		for (Entry entry : snapshot.entries) {
			entries.put(entry.absolutePath, entry);
			if (marker==null){
				break;
			}
		}
	}

	/**
	 * Decodes the length-prefixed chunks of data into out, starting at the given index.
	 * Returns the index following the last decoded string.
	 */
	private static int decodeLabels(String data, int firstLength, int key, int[] mask, String[] out, int count) {
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = data.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			out[count++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return count;
			}
			length = data.charAt(position);
			position++;
		}
	}

	/**
	 * Represents a monitored directory state's snapshot.
	 * 
	 *
	 */
	@ApplicationMarker
	public static class Snapshot {

		private String name;
		private Entry[] entries;
		private boolean quotaExceededEventFired;
		private int version;

		private static final String[] labels;

		static {
			String[] decoded = new String[4];
			int count = decodeLabels("", '\n', 70, new int[] {38, 4, 93, 21, 66, 82, 42}, decoded, 0);
			decodeLabels("", '\u0010', 61, new int[] {38, 4, 93, 21, 66, 82, 42}, decoded, count);
			labels = decoded;
		}

		/**
		 * Default construcotr
		 */
		public Snapshot() {
		}

		/**
		 * Constructor
		 * @param name
		 *            -- name of the monitored directory
		 * @param entries
		 *            -- monitored directory state's represent entities
		 * @param quotaExceededEventFired
		 *            -- quota exceeded event issue flag
		 * @param version
		 *            -- snapshot's state version
		 */
		public Snapshot(String name, Entry[] entries, boolean quotaExceededEventFired, int version) {
			Parameters.assertNotNull(name);
			this.name = name;
			Parameters.assertNotNull(entries);
			this.entries = entries;
			this.quotaExceededEventFired = quotaExceededEventFired;
			this.version = version;
		}

		/**
		 * Copy constructor
		 * @param that
		 *            -- source
		 */
		public Snapshot(Snapshot that) {
			this(that.name, that.entries, that.quotaExceededEventFired, that.version);
		}

		/**
		 * Returns the name of the monitored directory.
		 * 
		 * @return
		 */
		public String getName() {
			return name;
		}

		/**
		 * Sets the name of the monitored directory.
		 * 
		 * @param name
		 */
		public void setName(String name) {
			Parameters.assertNotNull(name);
			this.name = name;
		}

		/**
		 * Returns entries of the monitored directory.
		 * 
		 * @return
		 */
		public Entry[] getEntries() {
			return entries;
		}

		/**
		 * Sets the entries of the monitored directory.
		 * 
		 * @param entries
		 */
		public void setEntries(Entry[] entries) {
			Parameters.assertNotNull(entries);
			this.entries = entries;
		}

		/**
		 * Whether quota exceeded event fired.
		 * 
		 * @return
		 */
		public boolean isQuotaExceededEventFired() {
			return quotaExceededEventFired;
		}

		/**
		 * Sets the flag of quota exceeded event.
		 * 
		 * @param quotaExceededEventFired
		 */
		public void setQuotaExceededEventFired(boolean quotaExceededEventFired) {
			this.quotaExceededEventFired = quotaExceededEventFired;
		}

		/**
		 * Returns the version of the state of the monitored directory.
		 * 
		 * @return
		 */
		public int getVersion() {
			return version;
		}

		/**
		 * Sets the version of the state of the monitored directory.
		 * 
		 * @param version
		 */
		public void setVersion(int version) {
			this.version = version;
		}

		@Override
		public String toString() {
			String[] labels = Snapshot.labels;
			return labels[2] + name + '\'' + labels[0] + Arrays.toString(entries) + labels[3]
					+ quotaExceededEventFired + labels[1] + version + '}';
		}
	}

	/**
	 * Represents an entry of the monitored directory state
	 * 
	 *
	 */
	@ApplicationMarker
	public static class Entry {

		public static Entry entryFor(Path path) throws Exception {
			try {
				String name = path.getFileName().toString();
				String absolutePath = path.toAbsolutePath().toString();
				String parentDirectory = path.toAbsolutePath().getParent().toString();
				long modificationTime = Files.getLastModifiedTime(path).toMillis();
				long size = Files.isDirectory(path) ? 0 : Files.size(path);

				return new Entry(name, absolutePath, parentDirectory, modificationTime, size, Files.isDirectory(path), false, false, false);
			} catch (Exception e) {
				throw unwrap(e);
			}

		}

		public static Entry entryFor(String parentDirectory, FileTransferRemoteFile file) {
			String filename=file.getFilename();
			return new Entry(PathUtils.nameOf(filename), filename.startsWith(PathUtils.separator())? filename:PathUtils.join(parentDirectory, filename), filename.startsWith(PathUtils.separator())? PathUtils.parentOf(filename): parentDirectory,
					file.getFileDate().getTime(), file.getFilesize(), file.isDirectory(), false, false, false);
		}

		public String name;
		public String absolutePath;
		public String parentDirectory;
		public long modificationTime;
		public long length;
		public boolean directory;
		public boolean added;
		public boolean changed;
		public boolean agedEventSent;

		/**
		 * Contstructor
		 * @param name
		 *            -- name of the represented file
		 * @param absolutePath
		 *            -- absolute path to the file
		 * @param modificationTime
		 *            -- last modification time of the file
		 * @param length
		 *            -- length of the file
		 * @param directory
		 *            -- whether it is a directory
		 * @param added
		 *            -- added flag
		 * @param changed
		 *            -- changed flag
		 * @param agedEventSent
		 *            -- aged event flag
		 */
		public Entry(String name, String absolutePath, String parentDirectory, long modificationTime, long length, boolean directory, boolean added,
				boolean changed, boolean agedEventSent) {
			Parameters.assertNotNull(name);
			this.name = name;
			Parameters.assertNotNull(absolutePath);
			this.absolutePath = absolutePath;
			Parameters.assertNotNull(parentDirectory);
			this.parentDirectory = parentDirectory;
			this.modificationTime = modificationTime;
			this.length = length;
			this.directory = directory;
			this.added = added;
			this.changed = changed;
			this.agedEventSent = agedEventSent;
		}

		/**
		 * Default constructor
		 */
		public Entry() {
		}

		/**
		 * 
		 * Compares this state with another and notifies listener in case of
		 * differences
		 * 
		 * @param that
		 *            -- that state
		 * @param latencyPeriod
		 *            -- latency period
		 * @param agingPeriod
		 *            -- aging period
		 * @param state
		 *            -- current state
		 * @param l
		 *            -- change event listener
		 */
		public void compareWith(Entry that, Long laterncyPeriod, Long agingPeriod, DirectoryState state, DirectoryChangeListener l) {
			
			String marker=getMarker();
			if (directory) {
				if (that == null) {
					l.entryAdded(state, this);
					if (marker!=null){
						return;
					}
				}
				if (!that.changedComparingWith(this)) {
					return;
				}

				l.entryChanged(state, that, this);
				if (marker!=null){
					return;
				}
			}
			
			boolean latencyPeriodExceeded = latencyPeriodExceeded(laterncyPeriod);

			compare: {
				if (that == null || that.added) {
					if (latencyPeriodExceeded) {
						l.entryAdded(state, this);
						if (marker!=null){
							break compare;
						}
					}

					added = true;
					if (marker!=null){
						break compare;
					}
				}

				if (that.changedComparingWith(this) || that.changed) {
					if (latencyPeriodExceeded) {
						l.entryChanged(state, that, this);
						if (marker==null){
							changed = true;
						}
					} else {
						changed = true;
					}
				}
			}

			agedEventSent = (that != null && that.agedEventSent);
			if (!added && !agedEventSent && expired(agingPeriod)) {
				l.entryAged(state, this);
				agedEventSent = true;
			}
		}

		@Override
		public String toString() {
			String marker=getMarker();
			final StringBuilder sb = new StringBuilder();
			String[] labels = Entry.labels;
			sb.append(labels[4]).append(name).append('\'').append(labels[3]).append(absolutePath).append('\'').append(labels[1]).append(parentDirectory).append('\'').append(labels[5]).append(modificationTime)
					.append(labels[7]).append(length).append(labels[6]).append(directory).append(labels[2]).append(added).append(labels[0])
					.append(changed).append(labels[8]).append(agedEventSent).append('}');
			final String toString = sb.toString();
			if (Parameters.getMarker()!=null){
				setMarker("");
			}
			return toString;
		}

		private boolean changedComparingWith(Entry that) {
			return this.modificationTime != that.modificationTime || this.length != that.length
					|| this.directory ^ that.directory;
		}

		private boolean latencyPeriodExceeded(Long laterncyPeriod) {
			return laterncyPeriod == null || TimeUtils.elapsedSince(this.modificationTime) >= laterncyPeriod;
		}

		private boolean expired(Long agingPeriod) {
			return agingPeriod != null && TimeUtils.elapsedSince(this.modificationTime) > agingPeriod;
		}
		
		private static Exception unwrap(Exception exception){
			return exception;
		}

		private static final String[] labels;

		static {
			String[] decoded = new String[9];
			int count = decodeLabels("", '\n', 55, new int[] {44, 22, 47, 67, 46, 50, 98}, decoded, 0);
			decodeLabels("", '\t', 24, new int[] {44, 22, 47, 67, 46, 50, 98}, decoded, count);
			labels = decoded;
		}
	}
	
}
