package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.fasterxml.jackson.annotation.JsonAlias;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;

public class GenerateEmailFileData {

  private static final String DEFAULT_EXPIRE_AFTER_DAYS = "";

  @FormParam("type")
  @Parameter(hidden = true)
  public String type;

  @FormParam("filename")
  @JsonAlias("files")
  public List<String> paths;

  @FormParam("sender")
  @DefaultValue("Ad-Hoc API")
  public String sender;

  @FormParam("recipient")
  @JsonAlias("recipients")
  public String[] recipients;

  @FormParam("subject")
  @DefaultValue("")
  public String subject;

  @FormParam("message")
  @DefaultValue("")
  public String message;

  @FormParam("expires")
  @JsonAlias("expireAfterDays")
  @DefaultValue("5")
  public int expireAfterDays;

  @FormParam("max-downloads")
  @JsonAlias("maxDownloads")
  @DefaultValue("-1")
  public int maxDownloads;

  @FormParam("delete-after-max-downloads")
  @JsonAlias("deleteAfterMaxDownloads")
  public boolean deleteAfterMaxDownloads;

  @FormParam("custom-pwd")
  @JsonAlias("password")
  @DefaultValue("")
  public String customPassword;

  @FormParam("generate-random-pwd")
  @JsonAlias("generateRandomPassword")
  public boolean generateRandomPassword;

  @FormParam("exclude-pwd")
  @JsonAlias("excludePasswordFromEmail")
  public boolean excludePasswordFromEmail;

  private static final String DEFAULT_MAX_DOWNLOADS;

  private static final String DEFAULT_SENDER;

  static {
    // decodes the packed string table; every character is XOR-masked by its position
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0002';
    int offset = -1;
    while (true) {
      char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 52;
                  break;
          case 1: mask = 55;
                  break;
          case 2: mask = 8;
                  break;
          case 3: mask = 85;
                  break;
          case 4: mask = 22;
                  break;
          case 5: mask = 67;
                  break;
          default: mask = 61;
                   break;
        }
        chars[index] ^= 7 ^ mask;
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(offset);
    }
    DEFAULT_MAX_DOWNLOADS = decoded[0];
    DEFAULT_SENDER = decoded[1];
  }
}
