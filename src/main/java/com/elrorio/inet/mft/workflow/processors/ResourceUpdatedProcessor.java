/*
 * Listens for reverse-proxy update events of the Ftp, Sftp and WebDav kinds on a Domain and hands
 * each one to the inherited event processing. The constructor registers this instance with the
 * domain for all three event classes, destroy removes the same three registrations, and handle
 * forwards whatever arrives to processEvent. Each event class is looked up by name the first time
 * it is needed and kept in a static field shared by every instance, so bind and unbind receive the
 * same Class object.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ResourceUpdatedProcessor extends EventProcessor
  implements ReverseProxyUpdatedEvent.Handler {

  public ResourceUpdatedProcessor(Domain _domain) {
    super(_domain);
    // The conditional resolves the class only while the static field is still null and stores the
    // result, so later constructions and destroy reuse that cached Class instead of looking it up
    // again.
    domain.bind(ftpReverseProxyUpdatedEventClass == null ?
      ftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent") :
      ftpReverseProxyUpdatedEventClass, this);
    domain.bind(sftpReverseProxyUpdatedEventClass == null ?
      sftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent") :
      sftpReverseProxyUpdatedEventClass, this);
    domain.bind(webDavReverseProxyUpdatedEventClass == null ?
      webDavReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent") :
      webDavReverseProxyUpdatedEventClass, this);
  }

  /**
   * Removes the three bindings made in the constructor, in the same order; call it when the
   * processor is retired so the domain no longer holds it as a handler.
   */
  public void destroy() {
    domain.unbind(ftpReverseProxyUpdatedEventClass == null ?
      ftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.FtpReverseProxyUpdatedEvent") :
      ftpReverseProxyUpdatedEventClass, this);
    domain.unbind(sftpReverseProxyUpdatedEventClass == null ?
      sftpReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.SftpReverseProxyUpdatedEvent") :
      sftpReverseProxyUpdatedEventClass, this);
    domain.unbind(webDavReverseProxyUpdatedEventClass == null ?
      webDavReverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.WebDavReverseProxyUpdatedEvent") :
      webDavReverseProxyUpdatedEventClass, this);
  }

  /**
   * Reached for any of the three bound event classes, which all share this one processing path.
   */
  public void handle(ReverseProxyUpdatedEvent _reverseProxyUpdatedEvent) {
    processEvent(_reverseProxyUpdatedEvent);
  }
  /**
   * Lazily filled caches, null until the first constructor or destroy call resolves them.
   */
  static Class ftpReverseProxyUpdatedEventClass;
  static Class sftpReverseProxyUpdatedEventClass;
  static Class webDavReverseProxyUpdatedEventClass;

  /**
   * Resolves a class by its fully qualified name; a missing class is rethrown as an unchecked
   * NoClassDefFoundError with the ClassNotFoundException as its cause, so callers need no throws
   * clause.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
