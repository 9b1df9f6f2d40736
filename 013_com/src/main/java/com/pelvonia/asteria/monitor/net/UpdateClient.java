/*
 * Sends the version update info as JSON to the update server, then downloads each archive the
 * response links to into the system temp directory, copies them into the system archives
 * directory, expands them and appends the expanded adapters to the adapter status CSV as
 * downloaded updates. An archive is skipped when its version, build and name directory already
 * exists. A file name that resolves outside either directory stops the run before anything reaches
 * the archives directory. The finally block deletes every temp file and every copied archive.
 */
package com.pelvonia.asteria.monitor.net;

import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.httpclient.HttpResponse;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.monitor.VersionUpdateInfo;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsv;
import com.pelvonia.asteria.monitor.util.csv.AdapterCsvInfo;
import com.pelvonia.asteria.monitor.util.json.AdapterLinkInfo;
import com.pelvonia.asteria.monitor.util.json.Release;
import com.pelvonia.asteria.monitor.util.json.UpdateInfo;
import com.pelvonia.asteria.util.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class UpdateClient extends ApiClientBase {
	private String _url;
	private boolean _showErrorLog = false;
	private VersionUpdateInfo _updateInfo = null;
	
	public UpdateClient(String updateServerUrl, boolean enableErrorLog, VersionUpdateInfo updateInfo) {
		_url = updateServerUrl;
		_showErrorLog = enableErrorLog;
		_updateInfo = updateInfo;
	}
	
	@Override
	protected URL getURL() throws MalformedURLException {
		return new URL(_url);
	}
	
	/**
	 * When the error log flag is off, errors are only sent to debug output, so update failures
	 * stay quiet.
	 */
	@Override
	protected void error(String msg) {
		if (_showErrorLog) {
			super.error(msg);
		} else {
			debug(msg, null);
		}
	}
	
	@Override
	protected void error(String msg, Throwable t) {
		if (_showErrorLog) {
			super.error(msg, t);
		} else {
			debug(msg, t);
		}
	}
	
	@Override
	protected void initExecute() {
		super.initExecute();
		
		// The request body is the JSON form of the update info given to the constructor.
		setRequestBody(_gson.toJson(_updateInfo).getBytes(DEFAULT_CHARSET));
	}
	
	public void execute() throws IOException, HttpClientException {
		HttpResponse res = doExecute(_showErrorLog);
		
		if (res.getSuccessful()) {
			byte[] body = res.getBody();
			String json = new String(body, DEFAULT_CHARSET);
			debug(json);
			UpdateInfo updateInfo = _gson.fromJson(json, UpdateInfo.class);
			
			Path tempDir = Paths.get(System.getProperty("java.io.tmpdir"));			
			Path archivesDir = getAsarStoredDirectory();
			List<String> savedFileNameList = new ArrayList<>();
			
			// If one download fails, the temp files saved so far are deleted and the method
			// returns before any copy, so a partial set never reaches the archives directory.
			for (AdapterLinkInfo link : updateInfo.links) {
				if (alreadyDownloaded(link.getFileName())) {
					debug("already downloaded : " + link.getFileName());
					continue;
				}
	
				try {
					// The same name is later resolved against both directories, so it must stay
					// inside each of them.
					if (!isInDirectory(tempDir, link.getFileName())
							|| !isInDirectory(archivesDir, link.getFileName())) {
						throw new IOException("invalid file name : " + link.getFileName());
					}
					AsarUtil.downloadAndSave(link, tempDir);
					savedFileNameList.add(link.getFileName());
					debug(savedFileNameList.toString());
				} catch (Exception e) {
					error(e.getMessage());
					// delete Temp asar files.
					for (String savedFileName : savedFileNameList) {
						Files.deleteIfExists(tempDir.resolve(savedFileName));
					}
					return;
				}
			}
			
			List<String> copiedFileNameList = new ArrayList<>();
			try {
				for (String savedFileName : savedFileNameList) {
					// Files.copy is called without a replace option, so it throws if the target
					// already exists; only the files copied so far are listed for deletion.
					Files.copy(tempDir.resolve(savedFileName)
								, archivesDir.resolve(savedFileName));
					copiedFileNameList.add(savedFileName);
				}
				
				// An expansion or CSV failure is logged and not rethrown, so the cleanup below
				// still runs and the method returns normally.
				try {
					List<Release> expandedAsars = AsarUtil.expandAsars();
					AdapterCsv.updateDownloadAdapterCsv(expandedAsars, AdapterCsvInfo.Status.DOWNLOADED_UPDATE);
				} catch (Exception e) {
					error(e.getMessage());
				}
			} finally {
				// The copied archives are removed from the archives directory whether or not
				// expansion succeeded.
				for (String savedFileName : savedFileNameList) {
					Files.deleteIfExists(tempDir.resolve(savedFileName));
				}
				for (String copiedFileName : copiedFileNameList) {
					Files.deleteIfExists(archivesDir.resolve(copiedFileName));
				}
			}
		} else {
			error(res.getStatusCode() + res.getStatusLine());
		}
	}
	
	private static final String ARCHIVE_FILE_NAME_SEPARATOR = "-";
	
	private boolean alreadyDownloaded(String fileName) {
		AsarInfo asarInfo = parseFileName(fileName);
		
		if (asarInfo.hasAllValue()) {
			// The existence check looks for the path archives/version/build/name.
			return Files.exists(Paths.get(getAsarStoredDirectory().toString(),
											asarInfo._version, asarInfo._build, asarInfo._name));
		}
		
		return false;
	}
	
	private AsarInfo parseFileName(String asarFileName) {
		String asarDirName = null;
		String asarVersion = null;
		String asarBuildNo = null;
		
		// For example, "name-5.1.2" gives name "name", version "5" and build "1". A name with a
		// second hyphen, or a version without exactly three dot parts, leaves values null, so the
		// archive is not treated as already downloaded.
		String[] names = asarFileName.split(ARCHIVE_FILE_NAME_SEPARATOR);
		if (names.length == 2) {
			asarDirName = names[0];
			
			String asteriaVersionInfo = names[1];
			
			String[] nos = asteriaVersionInfo.split("\\.");
			if (nos.length == 3) {
				asarVersion = nos[0];
				asarBuildNo = nos[1];
			}
		}
		
		return new AsarInfo(asarVersion, asarBuildNo, asarDirName);
	}
	
	class AsarInfo {
		String _version;
		String _build;
		String _name;
		
		AsarInfo(String version, String build, String name) {
			_version = version;
			_build = build;
			_name = name;
		}
		
		boolean hasAllValue() {
			if(StringUtil.isEmpty(_version) ||
				StringUtil.isEmpty(_build)||
				StringUtil.isEmpty(_name)) {
				return false;
			}
			
			return true;
		}
	}
	
	private Path getAsarStoredDirectory() {
		return Paths.get(PathManager.getSystemArchivesPath());
	}
	
	private static boolean isInDirectory(Path dir, String fileName) {
		if (fileName == null) {
			return false;
		}
		Path base = dir.toAbsolutePath().normalize();
		Path resolved = base.resolve(fileName).normalize();
		// For example, "../x" normalizes outside the base and ".", which resolves to the base
		// itself, are both rejected.
		return resolved.startsWith(base) && !resolved.equals(base);
	}
}
