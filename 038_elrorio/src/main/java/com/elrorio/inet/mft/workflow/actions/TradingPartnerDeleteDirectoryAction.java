package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Deletes a directory of a trading partner, either through the partner's local
 * account or through a client connection.
 */
public class TradingPartnerDeleteDirectoryAction extends AbstractTradingPartnerAction {

  private static final String[] decodedStrings;

  static {
    String[] strings = new String[35];
    int strIdx = 0;
    String block = "";
    int blockLen = "".length();
    int charCount = 15;
    int pos = -1;
    int key = 49;
    boolean secondBlock = false;

    while (true) {
      pos++;
      String chunk = block.substring(pos, pos + charCount);
      char[] charArray = chunk.toCharArray();
      int i = 0;
      // a chunk is decoded at least once, even when it has a single character
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 94;
            break;
          case 1:
            mask = 33;
            break;
          case 2:
            mask = 53;
            break;
          case 3:
            mask = 11;
            break;
          case 4:
            mask = 105;
            break;
          case 5:
            mask = 109;
            break;
          default:
            mask = 83;
            break;
        }
        charArray[i] = (char) (charArray[i] ^ (key ^ mask));
        i++;
      } while (i < charArray.length);

      strings[strIdx++] = new String(charArray).intern();
      pos += charCount;
      if (pos < blockLen) {
        charCount = block.charAt(pos);
        continue;
      }
      if (secondBlock) {
        break;
      }
      // switch to the second encoded block
      block = "";
      blockLen = "".length();
      charCount = '#';
      pos = -1;
      key = 42;
      secondBlock = true;
    }
    decodedStrings = strings;
  }

  protected static final String DESCRIPTION = decodedStrings[25];
  protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
    new PropertyDescriptor(decodedStrings[20], new PartnerField(decodedStrings[31], decodedStrings[7], decodedStrings[23], decodedStrings[26], decodedStrings[15], decodedStrings[8], decodedStrings[30], decodedStrings[22], decodedStrings[16], decodedStrings[34], decodedStrings[18], decodedStrings[1], decodedStrings[29], decodedStrings[32], decodedStrings[14], decodedStrings[2], decodedStrings[9], decodedStrings[6], decodedStrings[11]), true, false, decodedStrings[13]),
    new PropertyDescriptor(decodedStrings[21], new StringField(), true, false),
    new PropertyDescriptor(decodedStrings[17], new BooleanField(), true, false),
    new PropertyDescriptor(decodedStrings[12], new BooleanField(true), false, false),
    new PropertyDescriptor(decodedStrings[24], new BooleanField(true), false, true, decodedStrings[19]),
    new PropertyDescriptor(decodedStrings[10], new FileField(), false,  true),
    ACTION_PRIORITY_DESCRIPTOR,
    TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
    LOG_ACTION_DESCRIPTOR
  };
  protected String remoteDirectory;
  protected boolean recursive;
  protected boolean failIfDirectoryNotExists;

  public TradingPartnerDeleteDirectoryAction() {
    super(decodedStrings[27]);
  }

  @Override
  public String getDescription() {
    return decodedStrings[3];
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  public void setRemoteDirectory(String remoteDirectory) {
    Assert.isValidString(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public void setFailIfDirectoryNotExists(boolean failIfDirectoryNotExists) {
    this.failIfDirectoryNotExists = failIfDirectoryNotExists;
  }

  @Override
  protected void execute() throws Exception {

    TradingPartner tempTradingPartner = domain.getTradingPartner(this.partner);
    if (decodedStrings[5].equalsIgnoreCase(tempTradingPartner.getProtocol()) || decodedStrings[0].equalsIgnoreCase(tempTradingPartner.getProtocol())) {

      DomainContext domainContext = new DomainContext(domain);
      Account account = AccountsFactory.accountFor(tempTradingPartner.getName(), domain);
      Path debugPath = StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null;
      try(File directory = account.directoryFor(domainContext, remoteDirectory, debugPath)) {
        if (!directory.exists()) {
          if (failIfDirectoryNotExists) {
            throw new Exception(decodedStrings[28]);
          }
        }
        directory.visitBy(new SimpleFileVisitor<File>(){
          @Override
          public FileVisitResult visitFile(File file, BasicFileAttributes attributes) throws IOException {
            file.delete();
            return FileVisitResult.CONTINUE;
          }

          @Override
          public FileVisitResult postVisitDirectory(File directory, IOException exception) throws IOException {
            directory.delete();
            return FileVisitResult.CONTINUE;
          }
        });
      }
      setResultMessage();
      return;
    }

    initClient();
    try {
      connect();

      if (client.exists(remoteDirectory)) {
        client.deleteDir(remoteDirectory,  recursive);
      } else if (failIfDirectoryNotExists) {
        throw new Exception(decodedStrings[4]);
      }
    } finally {
      cleanup();
    }
    setResultMessage();
  }

  protected void setResultMessage() {
    resultMessage = String.format(decodedStrings[33], remoteDirectory);
  }
}
