package com.pelvonia.asteria.monitor.util.csv;

import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.monitor.util.json.Release;
import com.pelvonia.asteria.monitor.util.releasejson.AdapterJsonInfo;
import com.pelvonia.asteria.monitor.util.releasejson.ReleaseJsonUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AdapterCsv {
	private static final int CSV_ITEM_COUNT = 7;
	private static final String CSV_SEPERATOR = ",";
	private static final String ADAPTERS_STATUS_CSV = "AdaptersStatus.csv";
	/**
	 * The FileChannel locks serialize access between processes. A second lock on an overlapping
	 * range inside the same JVM throws, so this monitor serializes threads first.
	 */
	private static Object _fileLock = new Object();
	
	private static List<AdapterCsvInfo> readAdapters(String prefix, boolean isNameUnique) throws IOException {
		Path csvFile = getCsvPath();
		List<AdapterCsvInfo> list = new ArrayList<>();
		
		synchronized(_fileLock){
			// The check and the create happen under one monitor, so only one thread builds the
			// file.
			if (!Files.exists(csvFile)) {
				// If there is no CSV file, create it.
				createCsvFile(generateCsvContent());
			}
		}
		
		// A line is kept only if it starts with the status prefix and has exactly 7
		// comma-separated fields. An empty prefix keeps every line, and INTERNAL entries are
		// always dropped.
		Stream<AdapterCsvInfo> stream =  readCsvFile().stream()
										.filter(str -> str.startsWith(prefix))
										.map(str->Arrays.stream(str.split(",")).map(String::trim).toArray(String[]::new))
										.filter(array -> array.length == CSV_ITEM_COUNT)
										.map(array -> new AdapterCsvInfo(array))
										.filter(info -> info.getType() != AdapterCsvInfo.Type.INTERNAL);

		if (isNameUnique) {
			// Builds are compared by length first, then as strings, so numeric builds order by
			// value. On equal builds the later line wins. The order of the result is unspecified.
			list = stream.collect(Collectors.toMap(AdapterCsvInfo::getName, info -> info, (info1, info2) -> compareBuild(info1.getBuild(), info2.getBuild()) > 0 ? info1 : info2)).values().stream().collect(Collectors.toList());
		} else {
			list = stream.collect(Collectors.toList());
		}

		return list;
	}
	
	private static int compareBuild(String build1, String build2) {
		if (build1.length() != build2.length()) {
			return Integer.compare(build1.length(), build2.length());
		}
		return build1.compareTo(build2);
	}
	
	/**
	 * Get installed adapters.
	 * @return
	 * @throws IOException
	 */
	public static List<AdapterCsvInfo> getInstalledAdapters() throws IOException {
		return readAdapters(AdapterCsvInfo.Status.INSTALLED.toString(), true);
	}
	
	/**
	 * Get downloaded adapters.
	 * @return
	 * @throws IOException
	 */
	public static List<AdapterCsvInfo> getDownloadedAdapters() throws IOException {
		return readAdapters(AdapterCsvInfo.Status.DOWNLOADED.toString(), true);
	}
		
	private static Path getCsvPath() {
		return Paths.get(PathManager.getSystemUpdatesPath(), ADAPTERS_STATUS_CSV);
	}
	
	/**
	 * Read list of content in CSV file.
	 * @return List of file content
	 * @throws IOException if file cannot be read 
	 */
	public static List<String> readCsvFile() throws IOException {
		
		synchronized(_fileLock){
			Path csvFile = getCsvPath();
			
			try (FileChannel fc = FileChannel.open(csvFile, StandardOpenOption.READ)) {
				// shared lock to read
				fc.lock(0L, Long.MAX_VALUE, true);
				
				return Files.readAllLines(csvFile);
			} 
		}
	}
	
	/**
	 * Create CSV file with content.
	 * @param infos Content to write in CSV file
	 * @throws IOException if file cannot be written
	 */
	public static void createCsvFile(List<AdapterCsvInfo> infos) throws IOException {
		
		synchronized(_fileLock){
			// The file is opened without truncation. In the code shown it is only created when the
			// file is missing.
			try (FileChannel fc = FileChannel.open(getCsvPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
				
				fc.lock();
				
				fc.write(ByteBuffer.wrap(concatCsvInfoListToString(infos).getBytes(StandardCharsets.UTF_8)));
			} 
		}
	}
	
	/**
	 * Append CSV file with content.
	 * @param infos 
	 * @throws IOException if file cannot be read or written 
	 */
	public static void appendCsvLine(List<AdapterCsvInfo> infos) throws IOException {
		
		synchronized(_fileLock){
			Path csvPath = getCsvPath();
			
			// return if there are no CSV file
			if (!Files.exists(csvPath)) {
				return;
			}
			
			// Nothing is written when the file is missing.
			try (FileChannel fc = FileChannel.open(csvPath, StandardOpenOption.APPEND, StandardOpenOption.WRITE)) {
				
				fc.lock();
				
				// Stored content has no trailing line separator, so one is written before the new
				// lines.
				fc.write(ByteBuffer.wrap(System.lineSeparator().getBytes()));
				fc.write(ByteBuffer.wrap(concatCsvInfoListToString(infos).getBytes(StandardCharsets.UTF_8)));
			} 
		}
	}
	
	/**
	 * Overwrite CSV file with content.
	 * @param infos 
	 * @throws IOException if file cannot be read or written 
	 */
	public static void overwriteCsvFile(List<AdapterCsvInfo> infos) throws IOException {
		
		synchronized(_fileLock){
			// Without CREATE, opening fails if the file does not exist.
			try (FileChannel fc = FileChannel.open(getCsvPath(), StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
				
				fc.lock();
				
				fc.write(ByteBuffer.wrap(concatCsvInfoListToString(infos).getBytes(StandardCharsets.UTF_8)));
			} 
		}
	}
	
	private static String concatCsvInfoListToString(List<AdapterCsvInfo> list) {
		// Lines are joined with the platform separator and no trailing separator; an empty list
		// gives an empty string.
		return list.stream().map(csvInfo -> csvInfo.toStringArray())
				.map((String[] array) -> String.join(CSV_SEPERATOR, array))
				.collect(Collectors.joining(System.lineSeparator()));
	}
	
	private static List<AdapterCsvInfo> generateCsvContent() throws IOException {
		List<AdapterJsonInfo> installedAdapters = ReleaseJsonUtil.readReleaseJsonInstalledAdapters();
		List<AdapterJsonInfo> downloadedAdapters = ReleaseJsonUtil.readReleaseJsonDownloadedAdapters();
		
		// -2 marks a license bit that is not yet known; updateAdapterLicenseBits fills it in
		// later.
		Stream<AdapterCsvInfo> stream1 = installedAdapters.stream().map(info -> new AdapterCsvInfo(AdapterCsvInfo.Status.INSTALLED, info.getName(), info.getVersion(), info.getBuild(), info.getFileDate(), info.getAdapterType().toString(), -2));
		Stream<AdapterCsvInfo> stream2 = downloadedAdapters.stream().map(info -> new AdapterCsvInfo(AdapterCsvInfo.Status.DOWNLOADED, info.getName(), info.getVersion(), info.getBuild(), info.getFileDate(), info.getAdapterType().toString(), -2));;
		
		return Stream.of(stream1, stream2).flatMap(s -> s).collect(Collectors.toList());
	}
	
	/**
	 * Update downloaded adapter csv according to the list
	 * 
	 * @param list	Newly downloaded adapter list
	 * @throws IOException
	 */
	public static void updateDownloadAdapterCsv(List<Release> list, AdapterCsvInfo.Status status) throws IOException {
		// All rows from one call share a single timestamp, truncated to whole seconds and carrying
		// the zone.
		String currentTime = getTimeStringWithZone();
		
		List<AdapterCsvInfo> infos = list.stream()
														.filter(release -> "adapter".equals(release.getType()))
														.map(release -> new AdapterCsvInfo(status, 
																								release.getName(), 
																								release.getVersion(), 
																								release.getBuild(),
																								currentTime,
																								release.getAdapterType(),
																								-2))
														.collect(Collectors.toList());
		
		// Only releases of type "adapter" are written; nothing is appended when there are none.
		if (infos!=null && infos.size()>0) {
			appendCsvLine(infos);
		}
	}
	
	/**
	 * Get time string with the system default zone in the format of ISO-8601
	 * @return Time string
	 */
	private static String getTimeStringWithZone() {
		// get current time
		return ZonedDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}
	
	/**
	 * Update license bits in CSV file for old adapters.
	 * @param licenseBitMap  map of <adapter_name, bitmask>
	 */
	public  static void updateAdapterLicenseBits(Map<String, Integer> licenseBitMap) {
		try {
			// All rows are read without name merging, so the overwrite keeps every line except
			// INTERNAL ones.
			List<AdapterCsvInfo> list = readAdapters("", false);
			boolean needUpdate = false;
			
			for (AdapterCsvInfo info : list) {
				// Only rows still at -2 that have an entry in the map are changed.
				if (info.getLicenseBit() == -2 
						&& licenseBitMap.containsKey(info.getName())) {
					info.setLicenseBit(licenseBitMap.get(info.getName()));
					needUpdate = true;
				}
			}
			
			if (needUpdate) {
				overwriteCsvFile(list);
			}
			
		} catch (IOException e) {
			return;
		}
	}
}
