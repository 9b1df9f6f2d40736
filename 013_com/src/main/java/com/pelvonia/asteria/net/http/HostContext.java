/*
 * Routes each request for one host to the context whose registered path is the longest prefix of
 * its URI. When the filter manager builds a filter chain for the request, the call is wrapped in
 * that chain. Contexts live in a map keyed by normalized path. The logger and MIME lookups fall
 * back to the owning HttpProcess when they are not set here.
 */
package com.pelvonia.asteria.net.http;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

public class HostContext {
  private HttpProcess _hprocess = null;
  private String _name = null;
  private Map _mimemaps = null;
  private Map _contexts = new HashMap();
  private HttpLogger _logger = null;
  private FilterManager _filterman = null;
  private String _documentBase = null;

  HostContext(HttpProcess hprocess, String name) {
    _hprocess = hprocess;
    _name = name;
    _filterman = new FilterManager(this);
  }

  void stopRequest() {
    for (Iterator it = _contexts.entrySet().iterator(); it.hasNext();)
      ((HttpContext)((Map.Entry)it.next()).getValue()).stopRequest();
  }

  void terminate() {
    if (_filterman != null) {
      _filterman.destroy();
    }
    for (Iterator it = _contexts.entrySet().iterator(); it.hasNext();)
      ((HttpContext)((Map.Entry)it.next()).getValue()).terminate();
  }

  public HttpProcess getHttpProcess() {
    return _hprocess;
  }

  public String getName() {
    return _name;
  }

  /**
   * If the logger cannot be built, the exception is dropped and the previous value is kept, so
   * getLogger goes on falling back to the process logger.
   */
  public void setLogger(String category) {
    try {
      _logger = new HttpLogger(category, HttpProcess.getMessageFile());
    }
    catch (Exception e) {
    }
  }

  public HttpLogger getLogger() {
    return (_logger != null) ? _logger : _hprocess.getLogger();
  }

  public FilterManager getFilterManager() {
    return _filterman;
  }

  void invoke(HttpRequest request, HttpResponse response) throws IOException, ServletException {
    HttpContext context = getContext(request.getRequestURI());
    HttpFilterChain filterChain = _filterman.createFilterChainByRequestURI(request);
    if (filterChain != null) {
      filterChain.setServlet(context, 2);
      filterChain.startFilter(request, response);
    }
    else {
      HttpFilterChain.invokeHttpContext(context, request, response);
    }
    // The lookup result can be null; the chain or direct invocation still runs with it, and the
    // missing context is reported only afterwards.
    if (context == null) getLogger().error(request, 1007, request.getRequestURI());
  }

  public HttpContext createContext(String path, String classname) {
    // Normalization examples: null or "" becomes "/", "app/" becomes "/app", and "/" stays as is;
    // a second context on the same path replaces the first in the map.
    if (path == null || path.length() == 0) path = "/";
    if (path.charAt(0) != '/') path = "/" + path;
    if (path.length() != 1 && path.charAt(path.length() - 1) == '/')
      path = path.substring(0, path.length() - 1);

    HttpContext context = new HttpContext(this, classname, path);
    _contexts.put(path, context);
    return context;
  }

  HttpContext getContext(String path) {
    if (path == null) return null;

    HttpContext context = null;
    // Strips one trailing segment per pass: "/app/sub/x.html" tries itself, then "/app/sub",
    // "/app" and "". Once no slash is left, the root "/" context is returned.
    while (true) {
      if ((context = (HttpContext)_contexts.get(path)) != null) break;
      int slash = path.lastIndexOf('/');
      if (slash < 0) return (HttpContext)_contexts.get("/");
      path = path.substring(0, slash);
    }
    return context;
  }

  public void addMimeMap(String ext, String type) {
    // Created on first use; entries here shadow the process-wide table in getMimeMap, and
    // removeMimeMaps exposes the process entry again.
    if (_mimemaps == null) _mimemaps = new HashMap();
    _mimemaps.put(ext, type);
  }

  public String getMimeMap(String ext) {
    String type = null;
    if (_mimemaps != null) type = (String)_mimemaps.get(ext);
    return (type == null) ? _hprocess.getMimeMap(ext) : type;
  }

  public void removeMimeMaps(String ext) {
    if (_mimemaps != null) _mimemaps.remove(ext);
  }

  public RequestDispatcher getRequestDispatcher(String path) {
    return null;
  }

  public String getDocumentBase() {
    // Defaults lazily to the canonical current working directory; if that fails, the field stays
    // null and the next call tries again.
    if (_documentBase == null) {
      try {
        _documentBase = new File(".").getCanonicalPath();
      }
      catch (IOException e) {
      }
    }
    return _documentBase;
  }

  void setDocumentBase(String base) {
    _documentBase = base;
  }


}
