package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryCreateEvent extends DomainEvent<DirectoryCreateEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String filename;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private boolean success;

    private static final String[] createEventStrings;
   
    public static Resources getHelp() {
        return new Resources(DirectoryCreateEvent.createEventStrings[12]);
    }
    
    // Decodes the packed string table: two packed strings, each split into length-prefixed chunks.
    static{
      String[] createEventStrings2 = new String[15];
      int n2 = 0;
      String charSet = "";
      int charSetLength = charSet.length();
      char chunkLength = '\u0012';
      int i = -1;
      int key = 120;
      boolean secondPart = false;
      while (true) {
          i++;
          char[] cs = charSet.substring(i, i + chunkLength).toCharArray();
          int d = 0;
          do {
              int mask;
              switch (d % 7) {
                  case 0: {
                      mask = 96;
                      break;
                  }
                  case 1: {
                      mask = 14;
                      break;
                  }
                  case 2: {
                      mask = 21;
                      break;
                  }
                  case 3: {
                      mask = 26;
                      break;
                  }
                  case 4: {
                      mask = 28;
                      break;
                  }
                  case 5: {
                      mask = 20;
                      break;
                  }
                  default: {
                      mask = 125;
                      break;
                  }
              }
              cs[d] = (char)(cs[d] ^ (key ^ mask));
              d++;
          } while (d < cs.length);
          createEventStrings2[n2++] = new String(cs).intern();
          if ((i += chunkLength) < charSetLength) {
              chunkLength = charSet.charAt(i);
              continue;
          }
          if (secondPart) {
              break;
          }
          charSet = "";
          charSetLength = charSet.length();
          chunkLength = '\u0011';
          i = -1;
          key = 95;
          secondPart = true;
      }
      createEventStrings = createEventStrings2;
    }
    
    public DirectoryCreateEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, FileSystem2 file, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account!=null) ? account.getLogin() : "";
        this.usernameName = (account!=null) ? account.getUsername(): "";
        this.usernameEmail = (account!=null) ? account.getEmailAddress() : "";
        filename = file.getName();
        currentDirectory = VfsPaths.toDirectory(file.getPath())+VfsPaths.separator();
        localPath = file instanceof LocalVfsFile?((LocalVfsFile)file).getAbsolutePath().replace('\\', '/') : "";
        localDirectory = localPath.length()>0?new File(localPath).getParent():"";
        this.success = success;
    }

    public void accept(DirectoryCreateEvent.Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getServerIP() {
        return localAddress.getHost();
    }

    public int getServerPort() {
        return localAddress.getPort();
    }

    public String getClientIP() {
        return remoteAddress.getHost();
    }

    public int getClientPort() {
        return remoteAddress.getPort();
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernameName() {
        return usernameName;
    }

    public String getUsernameEmail() {
        return usernameEmail;
    }

    public String getName() {
        return filename;
    }

    public String getCurrentDir() {
        return currentDirectory;
    }

    public boolean isLocal() {
        return localPath.length()>0;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalDir() {
        return localDirectory;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    public String toString() {
        return new StringBuilder().append(createEventStrings[14]).append(String.valueOf(this.id)).append('\'').append(createEventStrings[4]).append(String.valueOf(this.applicationInstanceId)).append('\'').append(createEventStrings[6]).append(String.valueOf(this.domainName)).append('\'').append(createEventStrings[8]).append(String.valueOf(this.localAddress)).append(createEventStrings[3]).append(String.valueOf(this.remoteAddress)).append(createEventStrings[2]).append(String.valueOf(this.sessionid)).append('\'').append(createEventStrings[10]).append(String.valueOf(this.username)).append('\'').append(createEventStrings[1]).append(String.valueOf(this.usernameName)).append('\'').append(createEventStrings[13]).append(String.valueOf(this.usernameEmail)).append('\'').append(createEventStrings[11]).append(String.valueOf(this.filename)).append('\'').append(createEventStrings[5]).append(String.valueOf(this.currentDirectory)).append('\'').append(createEventStrings[9]).append(String.valueOf(this.localPath)).append('\'').append(createEventStrings[0]).append(String.valueOf(this.localDirectory)).append('\'').append(createEventStrings[7]).append(this.success).append('}').toString();
    }

    public interface Handler extends EventHandler {
        void handle(DirectoryCreateEvent event, EventContext context);
    }
}
