package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class SetDomainDescriptionMessage implements Message<SetDomainDescriptionMessage.Handler> {

    private String domainName;
    private String description;

    public SetDomainDescriptionMessage(String domainName, String description) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    public SetDomainDescriptionMessage() {
        this("", "");
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    @Override
    public String toString() {
        return labels[0] + domainName + '\'' + labels[1] + description + '\'' + '}';
    }
    private static final String[] labels = new String[]{unmaskToString(toMaskedChars("")), unmaskToString(toMaskedChars(""))};
  private static char[] toMaskedChars(String source) {
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'Z';
    }
    return chars;
  }
  private static String unmaskToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i = i + 1) {
      chars[i] ^= (i % 5)  != 0 ? (i % 5)  != 1 ? (i % 5)  != 2 ? (i % 5)  != 3 ? 'Z' : 29 : '9' : 'S' : 25;
    }
    chars = new String(chars).intern().toCharArray();
    return new String(chars).intern();
  }


    public interface Handler extends Message.HandlerBase {

        void handle(SetDomainDescriptionMessage message, ManagementConnection connection);

    }

}
