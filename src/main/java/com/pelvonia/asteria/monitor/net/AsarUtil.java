/*
 * Handles update archives under the system archives path: it downloads them, checks them, expands
 * them and deletes them. downloadAndSave fetches a file over HTTP and passes the stream to
 * saveAsar, which writes it under the store directory and checks its MD5. expandAsars reads
 * updates/release.json from each .asar and .zip file in the archives directory and uses it to
 * build the directory archives/version/build/name. An .asar is unzipped into that directory and a
 * .zip is moved into it. deleteAsars removes whatever .asar and .zip files still sit at the
 * archives root.
 */
package com.pelvonia.asteria.monitor.net;

import com.google.gson.Gson;
import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.httpclient.HttpClientStream;
import com.pelvonia.asteria.httpclient.HttpHeader;
import com.pelvonia.asteria.httpclient.HttpMethod;
import com.pelvonia.asteria.httpclient.HttpRequest;
import com.pelvonia.asteria.httpclient.HttpResponseStream;
import com.pelvonia.asteria.httpclient.HttpVersion;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.monitor.util.json.AdapterLinkInfo;
import com.pelvonia.asteria.monitor.util.json.Release;
import com.pelvonia.asteria.util.network.HttpClientFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class AsarUtil {

  /**
   * Used to check a saved download against the MD5 checksum supplied with it.
   */
  private static final String ALGORITHM = "MD5";
  private static final String ASAR_SUFFIX = ".asar";
  private static final String DATA_DIR_ZIP_SUFFIX = ".zip";

  /**
   * Shared by all calls and used only to read release.json.
   */
  private static final Gson _gson = new Gson();

  /**
   * A ASAR ファイルを保存します
   * 
   * @throws IOException
   */
  public static synchronized void saveAsar(Path storeDir, String fileName, String md5, InputStream stream)
      throws IOException {
    // Static synchronized locks on the class, so saves from different threads run one after
    // another.
    try {
      Path basePath = storeDir.toAbsolutePath().normalize();
      Path asarFile = basePath.resolve(fileName).normalize();
      // Rejects names that resolve outside storeDir or to storeDir itself. For example,
      // "../x.asar" normalizes to a path beside storeDir, and this throws before anything is
      // written.
      if (!asarFile.startsWith(basePath) || asarFile.equals(basePath)) {
        throw new IOException("Invalid file name [" + fileName + "]");
      }
      // The file is written completely before it is hashed. On a copy failure or a digest mismatch
      // it is deleted, so a bad download never stays under its final name.
      try {
        // REPLACE_EXISTING overwrites an earlier file of the same name.
        Files.copy(stream, asarFile, StandardCopyOption.REPLACE_EXISTING);
      } catch (IOException e) {
        Files.deleteIfExists(asarFile);
        throw e;
      }
      // Checksum
      MessageDigest messageDigest = MessageDigest.getInstance(ALGORITHM);
      try (DigestInputStream digestStream =
          new DigestInputStream(Files.newInputStream(asarFile), messageDigest);) {
        byte[] bytes = new byte[1024 * 8];
        // The loop exists only to push every byte of the file through the digest.
        while (digestStream.read(bytes) != -1) {
        }
        // 形式整理
        byte[] md5Digest = messageDigest.digest();
        BigInteger bigInt = new BigInteger(1, md5Digest);
        // The string is lowercase hex with leading zeros dropped, and the expected md5 must use
        // the same form. For example, a digest starting with bytes 0x0f and 0xa0 gives "fa0…", not
        // "0fa0…".
        String md5String = bigInt.toString(16);
        if (!md5String.equals(md5)) {
          Files.delete(asarFile);
          throw new IOException("Failed check of a digest md5 [" + md5 + "]", null);
        }
      }
    } catch (NoSuchAlgorithmException e) {
      // ありえない
    } catch (IOException e) {
      // Every IOException is wrapped here with its cause kept, including the invalid-name and
      // digest-mismatch errors raised above.
      throw new IOException("Failed save a file of asar.", e);
    }
  }

  /**
   * ASAR ファイルを取得して保存します
   * 
   * @throws IOException
   */
  public static void downloadAndSave(AdapterLinkInfo info, Path storeDir)
      throws IOException, HttpClientException {
    HttpVersion httpVersion = HttpVersion.HTTP_11;

    HttpRequest request = new HttpRequest(HttpMethod.GET, new URL(info.getUrl()));

    if (httpVersion == HttpVersion.HTTP_11) {
      // Asks the server to close the connection after this response, so the connection is not
      // reused.
      request.getHeaders().addHeader(new HttpHeader("Connection", "close"));
    }

    request.setHttpVersion(httpVersion);
    request.setFollowsRedirects(true);
    // With a retry count of 0, a failed download is not retried at this level; it surfaces as an
    // exception.
    request.setApacheRetryCount(0);

    HttpClientStream client = HttpClientFactory.createHttpClientStream(true, false);

    try {
      // The cast assumes a streaming response. The body goes straight to disk through saveAsar
      // without being held in memory.
      HttpResponseStream stream = (HttpResponseStream) client.execute(request);
      saveAsar(storeDir, info.getFileName(), info.getMd5(), stream.getBodyAsStream());
    } finally {
      // The client is released only after saveAsar has consumed the body, and it is released even
      // when saving fails.
      client.release();
    }
  }

  /**
   * ASAR ファイルを展開します
   * 
   * @throws Exception
   */
  public static List<Release> expandAsars() throws Exception {
    // archivesディレクトリを取得
    File archiveDir = new File(PathManager.getSystemArchivesPath());
    // archivesディレクトリ内の*.asarと*.zipを取得
    File[] archiveFiles = archiveDir.listFiles(getAsarFilter());
    // Collects the release info of each archive that is handled. The list is returned only if
    // every archive succeeds.
    List<Release> asarList = new ArrayList<Release>();
    if (archiveFiles != null) {
      // Archives are handled in listFiles order, which is not specified. The first failure throws,
      // and archives handled before it stay expanded or moved.
      for (File archiveFile : archiveFiles) {
        // fileName
        String archiveFileName = archiveFile.getName();
        // dir/version/buildNo
        String asarDirName = "";
        String asarVersion = "";
        String asarBuildNo = "";
        Release releaseJson = null;
        // asarリリース情報取得
        try {
          // asarの中身に展開されているrelease.jsonを取得
          releaseJson = getReleaseJsonFromAsar(archiveFile);
          // dir
          asarDirName = releaseJson.name;
          // version
          asarVersion = releaseJson.version;
          // buildNo
          asarBuildNo = releaseJson.build;
        } catch (Exception e) {
          // The exception is rethrown unchanged, so a bad or missing release.json aborts the whole
          // expansion.
          throw e;
        }
        // dir/version/buildNoが取れなかった場合
        if (asarDirName == null || asarDirName.length() == 0 || asarVersion == null
            || asarVersion.length() == 0 || asarBuildNo == null || asarBuildNo.length() == 0) {
          // All three values must be non-empty, because each one becomes a level of the target
          // path.
          throw new Exception("ASAR file is invalid. " + archiveFileName);
        }
        // 展開先フォルダ
        // archives/version
        File versionDir = new File(archiveDir, asarVersion);
        // archives/version/buildNo
        File buildNoDir = new File(versionDir, asarBuildNo);
        // archives/version/buildNo/dir(展開したasarデータが入るディレクトリ)
        File asarDir = new File(buildNoDir, asarDirName);
        // archivesディレクトリの外に出る展開先は拒否
        String archivePath = archiveDir.getCanonicalPath();
        String asarPath = asarDir.getCanonicalPath();
        // Values such as a version of "../x" can escape the archives directory. The separator is
        // appended so that a sibling directory such as "archives2" does not pass the prefix test.
        if (!asarPath.startsWith(archivePath + File.separator)) {
          throw new Exception("ASAR file is invalid. " + archiveFileName);
        }
        // dirがなかったら作成する
        if (!asarDir.exists()) {
          asarDir.mkdirs();
        }
        // .zip files were also opened above to read release.json, so they must be zip archives
        // containing updates/release.json too.
        if (archiveFileName.endsWith(ASAR_SUFFIX)) {
          // ASAR の場合
          // zipファイルを解凍
          try {
            unzip(archiveFile, asarDir);
          } catch (IOException e) {
            throw new Exception("ASAR file is invalid. " + archiveFileName, e);
          }
        } else {
          // DATA_DIRのzipファイルの場合：移動
          try {
            // The file is moved, not copied, so it leaves the archives root and deleteAsars no
            // longer sees it.
            Files.move(archiveFile.toPath(), asarDir.toPath().resolve(archiveFileName),
                StandardCopyOption.REPLACE_EXISTING);
          } catch (IOException e) {
            throw new Exception("Failed to move DATA_DIR zip file. " + archiveFileName, e);
          }
        }
        if (releaseJson != null) {
          // asarリストに追加
          asarList.add(releaseJson);
        }
      }
    }
    // asarリストを戻り値として返す
    return asarList;
  }

  /**
   * ASAR ファイルを削除します
   */
  public static void deleteAsars() {
    // archivesディレクトリを取得
    File archiveDir = new File(PathManager.getSystemArchivesPath());
    // archivesディレクトリ内の*.asarと*.zipを取得
    File[] archiveFiles = archiveDir.listFiles(getAsarFilter());
    // Removes every .asar and .zip file still at the archives root. A file that cannot be deleted
    // is skipped without any report.
    if (archiveFiles != null) {
      for (File archiveFile : archiveFiles) {
        // asarファイルの削除
        archiveFile.delete();
      }
    }
  }

  /**
   * asar用のフィルター
   */
  private static FilenameFilter getAsarFilter() {
    return new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        // The suffix match is case-sensitive, so a name such as X.ASAR is not picked up.
        return name.endsWith(ASAR_SUFFIX) || name.endsWith(DATA_DIR_ZIP_SUFFIX);
      }
    };
  }

  /**
   * Zipファイル解凍
   * 
   * @throws ZipException
   * @throws IOException
   */
  private static void unzip(File zipFile, File expandDir) throws ZipException, IOException {
    String expandPath = expandDir.getCanonicalPath();
    try (ZipFile inZipFile = new ZipFile(zipFile)) {
      Enumeration<? extends ZipEntry> enumZip = inZipFile.entries();
      while (enumZip.hasMoreElements()) {
        ZipEntry zipEntry = enumZip.nextElement();
        File oFile = new File(expandDir, zipEntry.getName());
        // 展開先ディレクトリの外に出るエントリは拒否
        String oPath = oFile.getCanonicalPath();
        // An entry may resolve to expandDir itself or to something beneath it. Any entry that
        // escapes, such as "../a", aborts the unzip with IOException.
        if (!oPath.equals(expandPath) && !oPath.startsWith(expandPath + File.separator)) {
          throw new IOException("Invalid zip entry: " + zipEntry.getName());
        }
        if (zipEntry.isDirectory()) {
          // Only the last directory level is created here. Parents for files are created below
          // when missing, so archives without directory entries still expand.
          oFile.mkdir();
          continue;
        } else {
          if (!oFile.getParentFile().exists()) {
            oFile.getParentFile().mkdirs();
          }
        }
        try (BufferedInputStream in = new BufferedInputStream(inZipFile.getInputStream(zipEntry))) {
          // FileOutputStream truncates an existing file, so files from an earlier expansion are
          // overwritten.
          try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(oFile))) {
            byte[] buffer = new byte[1024];
            int readSize = 0;
            while ((readSize = in.read(buffer)) != -1) {
              out.write(buffer, 0, readSize);
            }
          }
        }
      }
    }
  }

  private static Release getReleaseJsonFromAsar(File zipFile) throws ZipException, IOException {
    try (ZipFile inZipFile = new ZipFile(zipFile)) {
      ZipEntry zipEntry = inZipFile.getEntry("updates/release.json");
      try (BufferedReader br = new BufferedReader(
          new InputStreamReader(inZipFile.getInputStream(zipEntry)));) {
        return _gson.fromJson(br, Release.class);
      }
    }
  }

}
