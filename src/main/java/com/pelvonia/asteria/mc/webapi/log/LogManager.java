/*
 * Finds the log files of configured log types in the system log directory and packs chosen files
 * into one zip for download. The constructor loads a map from type key to LogFileItem, and every
 * lookup goes through it, so callers pass a key of that map. File methods resolve the directory
 * anew on each call. They then either match all of a type's files by name pattern or pick one file
 * for a date. zip writes to the fixed path that getZipFile returns, so zip runs before the file is
 * fetched.
 */
package com.pelvonia.asteria.mc.webapi.log;

import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.iframework.configuration.LogConf;
import com.pelvonia.asteria.mc.webapi.resource.ErrorInfo;
import com.pelvonia.asteria.mc.webapi.servlet.RestException;
import com.pelvonia.asteria.mc.webapi.util.CommonUtils;
import com.pelvonia.asteria.mc.webapi.util.FileFilter;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationException;
import com.pelvonia.asteria.mc.webapi.util.configuration.ConfigurationUtils;
import com.pelvonia.asteria.mc.webapi.util.configuration.MCSettingsConf;
import com.pelvonia.asteria.util.StringUtil;
import com.pelvonia.asteria.util.archive.Zip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class LogManager {
  private static final String ZIP_DIR = PathManager.getSystemWebappsPath() + "/mc/download";
  private static final String ZIP_FILE = ZIP_DIR + "/logFiles.zip";

  /**
   * Type key to file settings, read once in the constructor; getAvailableFileTypes and isTypeValid
   * treat its keys as the set of valid types.
   */
  private Map<String, LogFileItem> _map = null;
  private MCSettingsConf _conf = null;

  public LogManager() throws ConfigurationException {
    _conf = ConfigurationUtils.getMCSettingsConf();
    _map = _conf.getContents().getFileItemMap();
  }

  public boolean isConsole(String type) {
    return _map.get(type).isConsole();
  }

  public List<File> getLogFileList(String type, String date) throws RestException {
    assert !StringUtil.isEmpty(type);
    List<File> result = new ArrayList<>();
    LogFileItem logFileInfo = _map.get(type);
    // An empty date lists every file of the type; with a date, getFile throws RestException with
    // NOT_FOUND_LOG when that file is absent.
    if (StringUtil.isEmpty(date)) {
      result.addAll(getLogFileListByName(logFileInfo.getFixedName(), logFileInfo.getFileNamePattern()));
    } else {
      File target = getFile(type, date);
      if (target != null) {
        result.add(target);
      }
    }
    return result;
  }
  public List<File> getLogFileList(String type) throws RestException {
    return getLogFileList(type, "");
  }

  /**
   * Gives [type] for a known type, every type sorted by name for a null or empty type, and an
   * empty list for any other unknown type.
   */
  public List<String> getAvailableFileTypes(String type) {
    List<String> result = new ArrayList<>();

    if (_map.containsKey(type)) {
      result.add(type);
    } else if (StringUtil.isEmpty(type)) {
      result.addAll(_map.keySet());
      Collections.sort(result);
    }

    return result;
  }


  public File getFile(String type, String date) throws RestException {
    String fixedName = _map.get(type).getFixedName();
    File target =  getFileByNameFormat(fixedName, date);
    if (target == null) {
      // ログファイルが見つかりません
      throw new RestException(ErrorInfo.NOT_FOUND_LOG, fixedName + '.' + date);
    }
    return target;
  }

  private File getFileByNameFormat(String fixedFileName, String date) throws RestException {
    // Today's log carries no date suffix, so a date equal to today's formatted date maps to the
    // fixed name itself; for fixed name system.log and any other date d the file looked up is
    // system.log.d.
    String fileName = CommonUtils.formatDate(new Date()).equals(date) ?
        fixedFileName : fixedFileName + '.' + date;
    File dir = getLogFileDirectory();
    File file = new File(dir, fileName);
    if (!isInsideDirectory(dir, file)) {
      return null;
    }
    if (file.exists() && file.isFile()) {
      return file;
    }
    return null;
  }

  /**
   * Compares canonical paths, so ".." segments and symbolic links are resolved first; the trailing
   * separator keeps directory /logs from accepting /logs2/x, and a resolution failure counts as
   * outside.
   */
  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return file.getCanonicalPath().startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  /***************************************************************************************************
   * @return システムログの出力先ディレクトリを返却する。<br>
   *         LogConfのシステムログパスが絶対パスの場合はそのまま使用し、
   *         相対パスの場合はデータディレクトリからの相対パスとして解決する。
   * @throws RestException ログ設定の読み取りに失敗した場合
   ***************************************************************************************************
   */
  public static File getLogFileDirectory() throws RestException {
    try {
      LogConf logConf = new LogConf();
      File systemLogPath = new File(logConf.getSystemLogPath());
      return systemLogPath.isAbsolute() ? systemLogPath
          : new File(PathManager.getDataDirPath(), systemLogPath.getPath());

    } catch (SAXException | IOException e) {
      // xmlの読み取りに失敗しました
      throw new RestException(ErrorInfo.FILE_READ, e);
    }
  }


  public boolean isTypeValid(String requestParamType) {
    // An empty type stands for all types, matching getAvailableFileTypes.
    return StringUtil.isEmpty(requestParamType) ? true : _map.containsKey(requestParamType);
  }

  /**
   * Any exception, including one from Zip.zipFiles, is wrapped as ZIPPING; otherwise the boolean
   * comes straight from Zip.zipFiles.
   */
  public boolean zip(List<File> fileList) throws RestException {
    try {
      makeZipDir();
      String today = getTodayString();
      File[] fileArray = fileList.toArray(new File[fileList.size()]);
      return Zip.zipFiles(fileArray, "log-" + today, ZIP_FILE);

    } catch (Exception e) {
      // ファイルの圧縮に失敗しました
      throw new RestException(ErrorInfo.ZIPPING, e);
    }
  }

  public String getTodayString() {
    return CommonUtils.formatDate(new Date());
  }

  /**
   * Uses mkdir, so only the last directory is created; a missing parent makes this throw and zip
   * reports ZIPPING.
   */
  private void makeZipDir() throws IOException {
    File dir = new File(ZIP_DIR);
    if (!dir.exists()) {
      if (!dir.mkdir()) {
        throw new IOException("can not make directory [" + ZIP_DIR + "]");
      }
    }
  }

  public File getZipFile() {
    return new File(ZIP_FILE);
  }

  public List<File> getLogFileListByName(String fixedFileName, String fileNamePattern)
      throws RestException {
    // Turns date placeholders into regex digit classes, e.g. system.log.YYYYMMDD becomes
    // system.log.[0-9][0-9][0-9][0-9][0-1][0-9][0-3][0-9]; other characters stay as written.
    String pattern = fileNamePattern
        .replaceAll("YYYY", "[0-9][0-9][0-9][0-9]")
        .replaceAll("MM", "[0-1][0-9]")
        .replaceAll("DD", "[0-3][0-9]");
    FileFilter filter = new FileFilter(pattern);

    filter.addIncludeFileName(fixedFileName);

    // listFiles returns null when the directory is missing or cannot be read, which gives an empty
    // list; otherwise the list is fixed-size and backed by the array.
    File[] logFiles = getLogFileDirectory().listFiles(filter);
    if (logFiles == null) {
      return new ArrayList<>();
    }
    return Arrays.asList(logFiles);
  }

}
