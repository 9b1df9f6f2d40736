/*
 * Builds a JSON usage report and sends it as the request body to the URL given at construction,
 * using the request machinery of ApiClientBase. The report has four parts: the contract user name,
 * how many connection structs of each type exist, OS and JVM system properties with the product
 * version, and the current time. Connection types come from one bundled resource plus every user
 * asconnections.xconf file found under the home path, and each source is parsed with the SAX
 * handler at the end of the class. The body is built in the initExecute hook, and execute sends
 * the request and logs the reply.
 */
package com.pelvonia.asteria.monitor.net;

import com.pelvonia.asteria.httpclient.HttpClientException;
import com.pelvonia.asteria.httpclient.HttpResponse;
import com.pelvonia.asteria.iframework.PathManager;
import com.pelvonia.asteria.iframework.res.ResourceException;
import com.pelvonia.asteria.iframework.res.ResourceManager;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import com.pelvonia.asteria.monitor.util.contract.ContractUtil;
import com.pelvonia.asteria.monitor.util.json.Account;
import com.pelvonia.asteria.monitor.util.json.Connection;
import com.pelvonia.asteria.monitor.util.json.Information;
import com.pelvonia.asteria.monitor.util.json.Server;
import com.pelvonia.asteria.security.aac.client.AACException;
import com.pelvonia.asteria.util.xml.ProcessorException;
import com.pelvonia.asteria.util.xml.SAXUtil;
import com.pelvonia.asteria.version.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class StatisticsSender extends ApiClientBase {

  /**
   * A user file counts only when it is named asconnections.xconf and its direct parent directory
   * is named exactly _connections.
   */
  private static final String USER_CONNECTIONS_DIR = "_connections";
  private static final String ASCONNECTIONS_XCONF = "asconnections.xconf";

  private String _url = null;
  /**
   * Passed through to doExecute, and also chooses whether a failed response is logged as an error
   * or only at debug level.
   */
  private boolean _showErrorLog = false;

  public StatisticsSender(String url, boolean showErrorLog) {
    _url = url;
    _showErrorLog = showErrorLog;
  }

  @Override
  protected URL getURL() throws MalformedURLException {
    // The URL string is parsed on every call, so a malformed string fails here as
    // MalformedURLException rather than in the constructor.
    return new URL(_url);
  }

  @Override
  protected void initExecute() {
    super.initExecute();
    byte[] body = null;
    // The JSON is rebuilt on each execution, so the datetime and the connection counts reflect the
    // moment of sending.
    String sendJson = createJson();
    debug(sendJson);
    body = sendJson.getBytes(DEFAULT_CHARSET);
    setRequestBody(body);
  }

  public void execute() throws IOException, HttpClientException {
    HttpResponse response = doExecute(_showErrorLog);
    // A successful reply is only logged at debug level; its content is not parsed or returned.
    if (response.getSuccessful()) {
      byte[] body = response.getBody();
      String json = new String(body, DEFAULT_CHARSET);
      debug(json);
    } else if (_showErrorLog) {
      // The status code and status line are concatenated with no separator between them.
      error(response.getStatusCode() + response.getStatusLine());
    } else {
      debug(response.getStatusCode() + response.getStatusLine());
    }
  }

  /**
   * Each part is built independently and handles its own failures, so one failing source does not
   * stop the report from being sent.
   */
  private String createJson() {
    Information information = new Information();
    information.account = createAccount();
    information.connections = createConnections();
    information.server = createServer();
    information.datetime = createDateTime();
    return _gson.toJson(information);
  }

  private Account createAccount() {
    Account account = new Account();
    try {
      account.name = ContractUtil.getContractInformation().getUserName();
    } catch (ResourceException | AACException | ProcessorException exception) {
      error("account.name", exception);
      // A failed contract lookup is logged, and the literal "error" is sent as the name so the
      // account field still has a value.
      account.name = "error";
    }
    return account;
  }

  /**
   * Merges the system and user type lists, sorts them, and counts runs of equal adjacent entries.
   * For example, system [jdbc, file] and user [jdbc] give the sorted list [file, jdbc, jdbc],
   * which becomes file=1 and jdbc=2.
   */
  private List<Connection> createConnections() {
    // get system struct list
    List<String> systemConnectionTypes = new ArrayList<String>();
    try {
      InputStream is =
          ResourceManager.getInstance().getResourceStream("FLOW_CONF_CONNECTIONS_ASCONNECTION_XCONF");
      // If the resource is missing, the list stays empty. A parse failure is logged inside
      // getStructTypeList and also yields an empty list.
      systemConnectionTypes = getStructTypeList(is);
    } catch (ResourceNotFoundException e) {
    }
    // get user struct list
    List<String> userConnectionTypes = getUserConnectionTypes(new File(PathManager.getHomePath()));
    // create sumList
    systemConnectionTypes.addAll(userConnectionTypes);
    // Sorting is what puts equal types next to each other; the counting loop below depends on it.
    Collections.sort(systemConnectionTypes);
    // count each type
    List<Connection> cons = new ArrayList<Connection>();
    String name = null;
    int count = 0;
    // name holds the type of the current run and count holds its length. count is 0 only before
    // the first element, and after that it is always at least 1.
    for (String type : systemConnectionTypes) {
      if (type.equals(name)) {
        count++;
      } else {
        if (count > 0) {
          Connection c = new Connection();
          c.type = name;
          c.count = count;
          cons.add(c);
          name = type;
          count = 1;
        } else if (count == 0) {
          name = type;
          count = 1;
        }
      }
    }
    // Emits the last run, which the loop never reaches on its own. An empty input leaves count at
    // 0 and returns an empty list.
    if (count > 0) {
      Connection c = new Connection();
      c.type = name;
      c.count = count;
      cons.add(c);
    }
    return cons;
  }

  /**
   * Walks the whole directory tree depth-first. listFiles returns null for a non-directory or on
   * an I/O error, and that branch then contributes nothing.
   */
  private List<String> getUserConnectionTypes(File homeDir) {
    List<String> types = new ArrayList<String>();
    File[] fileList = homeDir.listFiles();
    if (fileList == null) {
      return types;
    }
    for (File f : fileList) {
      if (f.isDirectory()) {
        // recursive call
        types.addAll(getUserConnectionTypes(f));
      } else {
        // check file
        if (f.getName().equals(ASCONNECTIONS_XCONF)
            && f.getParentFile().getName().equals(USER_CONNECTIONS_DIR)) {
          // One file may contribute the same type several times; duplicates are kept so that they
          // are counted.
          List<String> connectionTypes = getStructTypeList(f);
          types.addAll(connectionTypes);
        }
      }
    }
    return types;
  }

  private Server createServer() {
    Server server = new Server();
    // System properties that are not set come back as null in these fields.
    server.locale = Locale.getDefault().toString();
    server.osArchitecture = System.getProperty("os.arch");
    server.osName = System.getProperty("os.name");
    server.osVersion = System.getProperty("os.version");
    server.javaVendor = System.getProperty("java.vendor");
    server.javaVersion = System.getProperty("java.version");
    server.javaVmSpecificationVendor = System.getProperty("java.vm.specification.vendor");
    server.javaVmSpecificationVersion = System.getProperty("java.vm.specification.version");
    server.javaVmVendor = System.getProperty("java.vm.vendor");
    server.javaVmVersion = System.getProperty("java.vm.version");
    server.javaVmName = System.getProperty("java.vm.name");
    server.sunArchDataModel = System.getProperty("sun.arch.data.model");
    server.warpVersion = ProductInfo.getVersion();
    return server;
  }

  private String createDateTime() {
    ZonedDateTime datetime = ZonedDateTime.now();
    // ISO_ZONED_DATE_TIME includes the offset and also the zone ID in square brackets when the
    // zone is region-based.
    return datetime.format(DateTimeFormatter.ISO_ZONED_DATE_TIME);
  }

  /**
   * A missing file yields an empty list. On a parse error the path is logged and an empty list is
   * returned, and any types already collected by the handler are dropped.
   */
  private List<String> getStructTypeList(File xconf) {
    List<String> list = new ArrayList<String>();
    if (xconf.exists()) {
      SAXUtil util = SAXUtil.newInstance();
      ConnectionsXconfHandler handler = new ConnectionsXconfHandler();
      XMLReader reader = util.newXMLReader();
      reader.setContentHandler(handler);
      try (InputStream is = new FileInputStream(xconf);) {
        InputSource inputSource = new InputSource(is);
        reader.parse(inputSource);
        return handler.getAllTypes();
      } catch (Exception exception) {
        error(xconf.getAbsolutePath(), exception);
      }
    }
    return list;
  }
  
  /**
   * try-with-resources closes the caller's stream whether the parse succeeds or fails.
   */
  private List<String> getStructTypeList(InputStream inputStream) {
    SAXUtil util = SAXUtil.newInstance();
    ConnectionsXconfHandler handler = new ConnectionsXconfHandler();
    XMLReader reader = util.newXMLReader();
    reader.setContentHandler(handler);
    try (InputStream is = inputStream;) {
      InputSource inputSource = new InputSource(is);
      reader.parse(inputSource);
      return handler.getAllTypes();
    } catch (Exception exception) {
      error(exception.getMessage(), exception);
    }
    return new ArrayList<String>();
  }

  // ######################################################################
  // Inner Class SAX
  // ######################################################################

  class ConnectionsXconfHandler extends DefaultHandler {
    private static final String ELEMENT_STRUCT = "Struct";
    private static final String ATTR_TYPE = "type";
    private List<String> _types = new ArrayList<String>();

    public ConnectionsXconfHandler() {}

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        throws SAXException {
      super.startElement(namespaceURI, localName, qName, atts);
      // Struct element
      if (ELEMENT_STRUCT.equals(localName)) {
        // This is null when a Struct element has no type attribute, and the null is still added to
        // the list.
        String type = atts.getValue(ATTR_TYPE);
        _types.add(type);
      }
    }

    /**
     * Returns the handler's own list rather than a copy, so callers that add to it change it.
     */
    public List<String> getAllTypes() {
      return _types;
    }

  }

}
