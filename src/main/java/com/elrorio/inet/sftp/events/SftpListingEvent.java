package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.util.Assert;

import java.util.Enumeration;

/**
 * Represents an event that causes a directory listing.
 * <p/>
 * Using the {@link SftpEvent#getSource} method will return the instance of the Sftp object 
 * that generated this event.
 * <p/>
 * This event is used when the client receives a set of received SFTP
 * attributes.  Each call to the list method will cause this event, but the
 * client must be instructed to list in order to cause this event.
 * Notification of receipt of SFTP attributes is performed by calling
 * {@link SftpListener#dirListing dirListing} method
 * of all listeners.
 */
public class SftpListingEvent extends SftpEvent {

  /**
   * getFiles returns this same Enumeration on every call. An Enumeration cannot be rewound, so
   * once a listener reads it, later callers see it exhausted.
   */
  private final Enumeration files;


  /**
   * Constructs a new SftpListingEvent.
   *
   * @param sftp  the instance of Sftp that caused this event.
   * @param files the collection of files received in the directory listing.
   */
  public SftpListingEvent(Sftp sftp, Enumeration files) {
    super(sftp);
    // A listing always carries an Enumeration, even an empty one. Null is rejected.
    Assert.notNull(files);
    this.files = files;
  }


  /**
   * Returns the files that were received in the directory listing.
   * <p/>
   * @return the files that were received in the directory listing.
   * @see SftpFile
   */
  public Enumeration getFiles() {
    return files;
  }


  public void acceptListener(SftpListener listener) {
    listener.dirListing(this);
  }
}
