/*
 * Declares operations that each return a File and take a target Path as filePath. They differ in
 * how the source is given: a proxy configuration, transport address and Time; plain strings only;
 * or a host and username. Most come in fetch/retrieve pairs with identical parameter lists.
 * Further variants such as IfChanged, Forced, IfNewer and IfMissing reuse a sibling's parameters
 * unchanged. Every method declares throws Exception, so callers must handle or propagate any
 * checked exception.
 */
package com.elrorio.inet.synchronizer.domain;

import com.elrorio.inet.ProxyConfiguration;
import com.elrorio.util.Time;
import com.elrorio.util.Timestamp2;
import com.elrorio.util.net.TransportAddress;

import java.nio.file.Path;

/**
 * There are no default methods, so implementations must supply all fifty, and adding one here
 * breaks every implementor.
 */
public interface RemoteFileFetcher {
  /**
   * Base remote form: proxy, transport address, Time, name, path, timestamp, binary flag and one
   * extra string before filePath; retrieveFile takes exactly the same arguments in the same order.
   */
  public File fetchFile(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String path, Timestamp2 timestamp, boolean binary, String value, Path filePath) throws Exception;
  public File retrieveFile(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String path, Timestamp2 timestamp, boolean binary, String value, Path filePath) throws Exception;
  /**
   * Compared with fetchFile, this inserts extendedMode after name and username after path, keeping
   * the other arguments in their order; with two booleans and runs of adjacent Strings, a
   * misordered call still compiles.
   */
  public File fetchFileWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, Timestamp2 timestamp, boolean binary, String value, Path filePath) throws Exception;
  public File retrieveFileWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, Timestamp2 timestamp, boolean binary, String value, Path filePath) throws Exception;
  /**
   * Local form with two strings and filePath, and no proxy, address or Time;
   * fetchLocalFileIfChanged and fetchLocalFileForced share this exact parameter list.
   */
  public File fetchLocalFile(String value, String value2, Path filePath) throws Exception;
  public File retrieveLocalFile(String value, String value2, Path filePath) throws Exception;
  /**
   * Time-based form without a transport address: three plain strings after name, then binary and
   * filePath.
   */
  public File fetchFileByTime(ProxyConfiguration proxyConfiguration, Time time, String name, String value2, String value3, String value4, boolean binary, Path filePath) throws Exception;
  public File retrieveFileByTime(ProxyConfiguration proxyConfiguration, Time time, String name, String value2, String value3, String value4, boolean binary, Path filePath) throws Exception;
  /**
   * Five strings and filePath with no proxy; fetchLocalFileFromArchive and its Forced variant have
   * the same shape, so a call can move between them without changing arguments.
   */
  public File fetchFileFromPaths(String name, String value2, String value3, String value4, String value5, Path filePath) throws Exception;
  public File retrieveFileFromPaths(String name, String value2, String value3, String value4, String value5, Path filePath) throws Exception;
  /**
   * Here hostname and username identify the source; this pair and the IfChanged, Forced and
   * FromArchive methods below take a proxy but no Time.
   */
  public File fetchFileFromHost(ProxyConfiguration proxyConfiguration, String hostname, String username, Path filePath) throws Exception;
  public File retrieveFileFromHost(ProxyConfiguration proxyConfiguration, String hostname, String username, Path filePath) throws Exception;
  /**
   * fetchFileIfChanged and fetchFileForced share one parameter list, so the choice between them
   * rests on the method name alone, not on any flag argument.
   */
  public File fetchFileIfChanged(ProxyConfiguration proxyConfiguration, String name, String value2, Path filePath) throws Exception;
  public File fetchFileForced(ProxyConfiguration proxyConfiguration, String name, String value2, Path filePath) throws Exception;
  public File fetchFileAtTime(ProxyConfiguration proxyConfiguration, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File retrieveFileAtTime(ProxyConfiguration proxyConfiguration, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  /**
   * Smallest form: one string and filePath.
   */
  public File fetchFileAt(String value, Path filePath) throws Exception;
  public File retrieveFileAt(String value, Path filePath) throws Exception;
  /**
   * Here extendedMode sits between two strings, not right after name as in the WithOptions
   * methods.
   */
  public File fetchFileViaAddress(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String value2, boolean extendedMode, String value3, Path filePath) throws Exception;
  public File retrieveFileViaAddress(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String value2, boolean extendedMode, String value3, Path filePath) throws Exception;
  /**
   * Same list as fetchFileWithOptions minus the timestamp; fetchFileIfNewer and fetchFileIfMissing
   * below reuse it unchanged.
   */
  public File fetchFileWithFlags(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, boolean binary, String value, Path filePath) throws Exception;
  public File retrieveFileWithFlags(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, boolean binary, String value, Path filePath) throws Exception;
  public File fetchFileIfNewer(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, boolean binary, String value, Path filePath) throws Exception;
  public File fetchFileIfMissing(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, boolean binary, String value, Path filePath) throws Exception;
  public File fetchLocalFileIfChanged(String value, String value2, Path filePath) throws Exception;
  public File fetchLocalFileForced(String value, String value2, Path filePath) throws Exception;
  public File fetchFileFromArchive(ProxyConfiguration proxyConfiguration, String name, String value2, Path filePath) throws Exception;
  public File fetchFileFromArchiveForced(ProxyConfiguration proxyConfiguration, String name, String value2, Path filePath) throws Exception;
  /**
   * FromServer forms drop timestamp and binary and take three strings after name; the WithOptions
   * variant adds extendedMode and username but ends with two strings instead of binary.
   */
  public File fetchFileFromServer(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File retrieveFileFromServer(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File fetchFileFromServerWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, String value, String value2, Path filePath) throws Exception;
  public File retrieveFileFromServerWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, String name, boolean extendedMode, String path, String username, String value, String value2, Path filePath) throws Exception;
  /**
   * Local options form: three strings, extendedMode, a fourth string, then filePath; the
   * LocalFromArchive WithOptions and IfMissing variants repeat it.
   */
  public File fetchLocalFileWithOptions(String value, String value2, String value3, boolean extendedMode, String value4, Path filePath) throws Exception;
  public File retrieveLocalFileWithOptions(String value, String value2, String value3, boolean extendedMode, String value4, Path filePath) throws Exception;
  public File fetchLocalFileFromArchive(String value, String value2, String value3, String value4, String value5, Path filePath) throws Exception;
  public File fetchLocalFileFromSource(String value, String value2, String value3, String value4, Path filePath) throws Exception;
  public File fetchLocalFileFromArchiveForced(String value, String value2, String value3, String value4, String value5, Path filePath) throws Exception;
  public File retrieveLocalFileFromSource(String value, String value2, String value3, String value4, Path filePath) throws Exception;
  public File fetchLocalFileFromArchiveWithOptions(String value, String value2, String value3, boolean extendedMode, String value4, Path filePath) throws Exception;
  public File fetchLocalFileFromArchiveIfMissing(String value, String value2, String value3, boolean extendedMode, String value4, Path filePath) throws Exception;
  /**
   * The only time-based pair that takes no proxy configuration.
   */
  public File fetchFileByTimeWithOptions(Time time, String name, String value2, String value3, String value4, boolean extendedMode, String value5, Path filePath) throws Exception;
  public File retrieveFileByTimeWithOptions(Time time, String name, String value2, String value3, String value4, boolean extendedMode, String value5, Path filePath) throws Exception;
  /**
   * In this pair alone filePath is not last: binary follows it, and extendedMode comes before
   * name.
   */
  public File fetchFileExtended(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, boolean extendedMode, String name, String value2, String value3, String value4, String value5, Path filePath, boolean binary) throws Exception;
  public File retrieveFileExtended(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, Time time, boolean extendedMode, String name, String value2, String value3, String value4, String value5, Path filePath, boolean binary) throws Exception;
  /**
   * FromAddress forms need a transport address and Time but no proxy; the FromProxy forms below
   * swap that and take a proxy and address but no Time.
   */
  public File fetchFileFromAddress(TransportAddress transportAddress, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File retrieveFileFromAddress(TransportAddress transportAddress, Time time, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File fetchFileFromProxy(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File retrieveFileFromProxy(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String name, String value2, String value3, String value4, Path filePath) throws Exception;
  public File fetchFileFromProxyWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String name, boolean extendedMode, String path, String username, String value, String value2, Path filePath) throws Exception;
  public File retrieveFileFromProxyWithOptions(ProxyConfiguration proxyConfiguration, TransportAddress transportAddress, String name, boolean extendedMode, String path, String username, String value, String value2, Path filePath) throws Exception;
}
