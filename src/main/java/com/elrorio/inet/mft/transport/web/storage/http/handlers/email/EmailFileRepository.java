/*
 * Keeps mail-share descriptors in an in-memory map keyed by id, loaded once from a DataFile at
 * construction and written back as a list of all values. Every access holds the map's lock.
 * Lookups first drop expired entries and rewrite the file, while additions change only memory
 * until store is called.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers.email;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EmailFileRepository {

  private final DataFile repository;
  private final Map cache;
  private final Logger logger;

  public EmailFileRepository(DataFile repository) throws IOException {
    Assert.notNull(repository);
    this.repository = repository;
    this.cache = load();
    this.logger = Logger.getLogger("elrorio.inet.mft.transport.http");
  }

  public void add(EmailFileDescriptor descriptor) {
    synchronized (cache) {
      // A descriptor with an existing id replaces the earlier one, and nothing is written to the
      // file here.
      cache.put(descriptor.getId(), descriptor);
    }
  }

  public void addAll(EmailFileDescriptor[] descriptors) {
    // Each descriptor is added under its own lock, so another thread may see only part of the
    // array added.
    for (int i = 0; i < descriptors.length; i++) {
      add(descriptors[i]);
    }
  }

  public EmailFileDescriptor get(String id) {
    synchronized (cache) {
      // Each lookup prunes expired entries and rewrites the file, even when nothing expired.
      clearExpired();
      return (EmailFileDescriptor)cache.get(id);
    }
  }

  public void store() throws IOException {
    synchronized (cache) {
      // Writes a snapshot list, so the DataFile never receives the live map.
      repository.write(new ArrayList(cache.values()));
    }
  }

  private void clearExpired() {
    Date now = new Date();
    synchronized (cache) {
      for (Iterator i = cache.values().iterator(); i.hasNext();) {
        EmailFileDescriptor descriptor = (EmailFileDescriptor)i.next();
        // Removal goes through the iterator to avoid a ConcurrentModificationException. An entry
        // whose expiry equals now is kept.
        if (now.after(descriptor.getExpirationDate())) {
          i.remove();
        }
      }

      try {
        // A failed write is only logged, so the pruned map stays in memory and the lookup still
        // returns.
        store();
      } catch (IOException e) {
        logger.log(Level.WARNING, "Error storing email requests file.", e);
      }
    }
  }

  private Map load() throws IOException {
    Map descriptors = new HashMap();

    // An unavailable file gives an empty repository instead of an error.
    if (!repository.isAvailable()) {
      return descriptors;
    }

    List data = (List)repository.read();
    for (Iterator i = data.iterator(); i.hasNext();) {
      Object obj = i.next();

      EmailFileDescriptor descriptor = convert(obj);
      // A repeated id replaces the earlier entry read from the file.
      descriptors.put(descriptor.getId(), descriptor);
    }

    return descriptors;
  }

  // Descriptors stored under the older package are copied into this class.
  private EmailFileDescriptor convert(Object obj) {
    if (obj instanceof com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor) {
      com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor oldDescriptor = (com.elrorio.inet.mft.transport.web.http.handlers.email.EmailFileDescriptor)obj;

      return new EmailFileDescriptor(
        oldDescriptor.getId(),
        oldDescriptor.getScheme(),
        oldDescriptor.getLogin(),
        oldDescriptor.getPassword(),
        oldDescriptor.getPath(),
        oldDescriptor.getRecipient(),
        oldDescriptor.getExpirationDate(),
        oldDescriptor.getSize()
      );
    } else {
      // Anything not of the older type is cast directly, so an unexpected object fails with
      // ClassCastException.
      return (EmailFileDescriptor)obj;
    }
  }
}
