package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.Contact;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.log.LogTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@ActionAnnotation
public class ImportContactsCommand extends AbstractCommand {

  private final ContactImportArguments configuration;
  private DataReader<Contact> reader;
  private InputStream in;
  private Contact contact;
  private int contactCount;

  public static void main(String[] args) throws Exception {
    LogTools.suppressLogging();
    try {
      ContactImportArguments configuration = ContactImportArguments.parse(args);
      new ImportContactsCommand(configuration).execute();
    } catch (Exception e) {
      System.out.println(Messages.IMPORT_FAILED);
      e.printStackTrace(System.out);
    }
  }

  public ImportContactsCommand(ContactImportArguments configuration) {
    super(configuration.messages);
    this.configuration = configuration;
  }

  @Override
  protected void process() throws Exception {
    init();
    logOperationStarted();
    try {
      nextContact();
      while (!eof()) {
        addContact();
        nextContact();
      }
      logOperationCompleted();
    } finally {
      cleanup();
    }
  }

  //~~~~~~~~~~~~~~~~~~~~~~ operation ~~~~~~~~~~~~~~~~~~~~~

  private void init() throws Exception {
    assertDomainExists();
    in = new BufferedInputStream(new FileInputStream(configuration.file));
    reader = new ContactFileReader(configuration.format);
    contactCount = 0;
  }

  private void cleanup() {
    IoUtils.closeQuietly(in);
  }

  private void nextContact() throws IOException {
    contact = reader.read(in);
  }

  private boolean eof() {
    return contact == null;
  }

  private void addContact() throws Exception {
    client.importContact(configuration.domain, contact);
    ++contactCount;
    logContactImported();
  }

  //~~~~~~~~~~~~~~~~~~~~~~ behavior helpers ~~~~~~~~~~~~~~

  private void assertDomainExists() throws Exception {
    descriptorOf(configuration.domain);
  }

  //~~~~~~~~~~~~~~~~~~~~~~ logging ~~~~~~~~~~~~~~~~~~~~~~~

  private void logOperationStarted() {
    System.out.println(Messages.OPERATION_STARTED);
  }

  private void logContactImported() {
    System.out.printf(Messages.CONTACT_IMPORTED_FORMAT, contact.getName());
  }

  private void logOperationCompleted() {
    System.out.printf(Messages.OPERATION_COMPLETED_FORMAT, contactCount);
  }

  private interface Messages {
    String IMPORT_FAILED = "";
    String CONTACT_IMPORTED_FORMAT = "";
    String OPERATION_STARTED = "";
    String OPERATION_COMPLETED_FORMAT = "";
  }
}
