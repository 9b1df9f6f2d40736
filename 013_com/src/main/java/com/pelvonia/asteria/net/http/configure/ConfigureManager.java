/*
 * Loads an XML configuration document through a resource lookup, hands out wrappers around its
 * elements, and writes the tree back out. The constructor calls load, so a manager holds a parsed
 * document from the start. save without arguments reuses the name given to the last load.
 */
package com.pelvonia.asteria.net.http.configure;

import com.pelvonia.asteria.iframework.res.ResourceManager;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ConfigureManager {
  private Document _document;
  private Element _rootElement;
  private String _filename;

  public ConfigureManager(String filename) throws Exception {
    load(filename);
  }

  public HostWrapper hostWrapper(Element element) {
    return new HostWrapper(this, element);
  }

  public ContextWrapper contextWrapper(Element element) {
    return new ContextWrapper(this, element);
  }

  public FilterWrapper filterWrapper(Element element) {
    return new FilterWrapper(this, element);
  }

  public void load(String filename) throws Exception {
    _filename = filename;
    SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
    // external entities are not resolved
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // The stream is resolved by file name through ResourceManager and is closed by
    // try-with-resources even if parsing throws.
    try (InputStream is = ResourceManager.getInstance().getResourceStreamByFileName(_filename, null)) {
      _document = builder.build(is);
    }
    _rootElement = _document.getRootElement();
  }

  public void save() throws Exception {
    save(_filename);
  }

  public void save(String filename) throws Exception {
    // Output goes to the file that getDeployFileByFileName resolves for the name. The format uses
    // a two-space indent, CRLF line ends, UTF-8 and normalized text.
    try (OutputStream os = new FileOutputStream(ResourceManager.getInstance().getDeployFileByFileName(filename))) {
      Format format = Format.getRawFormat();
      format.setIndent("  ");
      format.setLineSeparator("\r\n");
      format.setEncoding("utf-8");
      format.setTextMode(Format.TextMode.NORMALIZE);
      XMLOutputter outputter = new XMLOutputter(format);
      outputter.output(_document, os);
    }
  }

  public HostWrapper getDefaultHost() {
    List list = _rootElement.getChildren("host");
    // With no host children, the root element itself serves as the default host. Otherwise the
    // first host with a missing or empty name wins, and null means every host is named.
    if (list == null || list.size() == 0) return hostWrapper(_rootElement);

    Iterator it = list.iterator();
    while (it.hasNext()) {
      Element elem = (Element)it.next();
      String name = elem.getAttributeValue("name");
      if (name == null || name.length() == 0) return hostWrapper(elem);
    }
    return null;
  }

  public static String normalizePath(String path) {
    // Examples: "app/" gives "/app" and "/" is returned unchanged. "" ends up as "" because the
    // added slash is stripped again, and a null path throws.
    if (path.equals("/")) return path;
    if (!path.startsWith("/")) path = "/" + path;
    if (path.endsWith("/")) path = path.substring(0, path.length()-1);
    return path;
  }
}
