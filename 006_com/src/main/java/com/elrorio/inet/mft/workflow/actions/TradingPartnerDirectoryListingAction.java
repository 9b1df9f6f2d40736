package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Diagnostics;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.NameMatcher;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;

import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TradingPartnerDirectoryListingAction extends AbstractTradingPartnerAction {

  protected static final String DESCRIPTION;

  protected static final PropertyDescriptor[] DESCRIPTORS;

  //region Fields
  protected String remoteDirectory;
  protected String regularExpression;
  protected String expressionType;
  protected boolean excludeDirectories;
  protected boolean recursive;
  //endregion

  private static final String[] STRINGS;

  public TradingPartnerDirectoryListingAction() {
    super(STRINGS[6]);
  }

  @Override
  public String getGroup() {
    return STRINGS[3];
  }

  @Override
  public String getDescription() {
    return STRINGS[5];
  }

  @Override
  public PropertyDescriptor[] getPropertyDescriptors() {
    return DESCRIPTORS;
  }

  //region Setters
  public void setRemoteDirectory(String remoteDirectory) {
    Parameters.assertNotNull(remoteDirectory);
    this.remoteDirectory = remoteDirectory;
  }

  public void setRegularExpression(String regularExpression) {
    Parameters.assertNotNull(regularExpression);
    this.regularExpression = regularExpression;
  }

  public void setExpressionType(String expressionType) {
    Parameters.assertNotNull(expressionType);
    this.expressionType = expressionType;
  }

  public void setExcludeDirectories(boolean excludeDirectories) {
    this.excludeDirectories = excludeDirectories;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }
  //endregion

  @Override
  protected void execute() throws Exception {
    TradingPartner tradingPartner = domain.getTradingPartner(partner);
    DomainContext context = new DomainContext(domain);
    Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
    List<String> entries = new ArrayList<>();
    NameMatcher matcher = StringUtils.isNotEmpty(regularExpression) ?
      Diagnostics.forName(expressionType).createMatcher(regularExpression) : NameMatcher.ANY;
    Path debugPath = StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null;
    try (File directory = account.directoryFor(context, remoteDirectory, debugPath)) {
      directory.visitBy(new SimpleFileVisitor<File>() {
        @Override
        public FileVisitResult preVisitDirectory(File file, BasicFileAttributes attrs) {
          if (file.equals(directory)) {
            return FileVisitResult.CONTINUE;
          }
          if (!excludeDirectories && matcher.matches(file.name())) {
            entries.add(file.path());
          }
          return recursive ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
        }

        @Override
        public FileVisitResult visitFile(File file, BasicFileAttributes attrs) {
          if (matcher.matches(file.name())) {
            entries.add(file.path());
          }
          return FileVisitResult.CONTINUE;
        }
      });
    }
    result = entries.stream()
      .map(name -> name.contains("") ? '\"' + name + '\"' : name)
      .collect(Collectors.joining(""));
    resultMessage = String.format(STRINGS[10], Integer.valueOf(entries.size()), remoteDirectory);
  }

  static {
    // Decodes the string table: each chunk is preceded by its length and XOR-masked with a per-part key
    String[] strings = new String[14];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    int chunkLength = 'Q';
    int offset = -1;
    int key = 82;
    boolean lastPart = false;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 71;
            break;
          case 1:
            mask = 48;
            break;
          case 2:
            mask = 93;
            break;
          case 3:
            mask = 34;
            break;
          case 4:
            mask = 12;
            break;
          case 5:
            mask = 99;
            break;
          default:
            mask = 6;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (lastPart) {
        break;
      }
      encoded = "";
      encodedLength = "".length();
      chunkLength = '\u0012';
      offset = -1;
      key = 21;
      lastPart = true;
    }
    STRINGS = strings;
    DESCRIPTION = STRINGS[0];
    DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(STRINGS[9], new PartnerField(TradingPartner.Protocol.AFTP, TradingPartner.Protocol.AGENT, TradingPartner.Protocol.AMAZON_S3, TradingPartner.Protocol.DROPBOX, TradingPartner.Protocol.BOX, TradingPartner.Protocol.FTP, TradingPartner.Protocol.FTPS_EXPLICIT, TradingPartner.Protocol.FTPS_IMPLICIT, TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE, TradingPartner.Protocol.GOOGLE_DRIVE, TradingPartner.Protocol.LOCAL_DIRECTORY, TradingPartner.Protocol.IBM_CLOUD, TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE, TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2, TradingPartner.Protocol.MICROSOFT_ONEDRIVE, TradingPartner.Protocol.REST, TradingPartner.Protocol.S3_COMPATIBLE, TradingPartner.Protocol.SFTP, TradingPartner.Protocol.SMB, TradingPartner.Protocol.TFTP, TradingPartner.Protocol.WEBDAV), true, false, STRINGS[7]), new PropertyDescriptor(STRINGS[8], new StringField(), true, false, STRINGS[11]), new PropertyDescriptor(STRINGS[1], new StringField(), true, false, STRINGS[2]), new PropertyDescriptor(STRINGS[4], new ChoiceField(false, new String[]{Diagnostics.JAVA_REGULAR_EXPRESSION.getName(), Diagnostics.WILDCARD.getName()}), false, false, STRINGS[2]), new PropertyDescriptor(STRINGS[12], new BooleanField(true), false, false, STRINGS[2]), new PropertyDescriptor(STRINGS[13], new BooleanField(false), false, false, STRINGS[2]), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
  }
}
