package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class DirectoryChangeEvent extends DomainEvent<DirectoryChangeEvent.Handler> {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private String sessionid;
    private String username;
    private String usernameName;
    private String usernameEmail;
    private String name;
    private String currentDirectory;
    private String localPath;
    private String localDirectory;
    private String path;
    private String newName;
    private String newPath;
    private String newLocalPath;
    private boolean success;

    private static final String[] changeEventStrings;
   
    public static Resources getHelp() {
        return new Resources(DirectoryChangeEvent.changeEventStrings[13]);
    }
    
    // Decodes the packed string table: two packed strings, each split into length-prefixed chunks.
    static{
      String[] changeEventStrings2 = new String[19];
      int n2 = 0;
      String charSet = "";
      int charSetLength = charSet.length();
      char chunkLength = '\n';
      int i = -1;
      int key = 82;
      boolean secondPart = false;
      while (true) {
          i++;
          char[] cs = charSet.substring(i, i + chunkLength).toCharArray();
          int d = 0;
          do {
              int mask;
              switch (d % 7) {
                  case 0: {
                      mask = 86;
                      break;
                  }
                  case 1: {
                      mask = 92;
                      break;
                  }
                  case 2: {
                      mask = 69;
                      break;
                  }
                  case 3: {
                      mask = 63;
                      break;
                  }
                  case 4: {
                      mask = 18;
                      break;
                  }
                  case 5: {
                      mask = 38;
                      break;
                  }
                  default: {
                      mask = 127;
                      break;
                  }
              }
              cs[d] = (char)(cs[d] ^ (key ^ mask));
              d++;
          } while (d < cs.length);
          changeEventStrings2[n2++] = new String(cs).intern();
          if ((i += chunkLength) < charSetLength) {
              chunkLength = charSet.charAt(i);
              continue;
          }
          if (secondPart) {
              break;
          }
          charSet = "";
          charSetLength = charSet.length();
          chunkLength = '\u0010';
          i = -1;
          key = 100;
          secondPart = true;
      }
      changeEventStrings = changeEventStrings2;
    }
    
    public DirectoryChangeEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, FileSystem2 oldFile, FileSystem2 newFile, boolean success) {
        super(id);
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.sessionid = sessionid;
        this.username = (account!=null) ? account.getLogin() : "";
        this.usernameName = (account!=null) ? account.getUsername(): "";
        this.usernameEmail = (account!=null) ? account.getEmailAddress() : "";
        name = oldFile.getName();
        currentDirectory = VfsPaths.toDirectory(oldFile.getPath())+VfsPaths.separator();
        localPath = oldFile instanceof LocalVfsFile?((LocalVfsFile)oldFile).getAbsolutePath().replace('\\', '/') : "";
        localDirectory = localPath.length()>0?new File(localPath).getParent():"";
        
        path = oldFile.getPath() + VfsPaths.separator();

        newName = newFile.getName();
        newPath = newFile.getPath() + VfsPaths.separator();
        newLocalPath = newFile instanceof LocalVfsFile?((LocalVfsFile)newFile).getAbsolutePath().replace('\\', '/') : "";
        
        this.success = success;
    }

    public void accept(DirectoryChangeEvent.Handler handler, EventContext context) {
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
        return name;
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
    
    public String getPath() {
        return path;
    }

    public String getNewName() {
        return newName;
    }

    public String getNewPath() {
        return newPath;
    }

    public String getNewLocalPath() {
        return newLocalPath;
    }

    public boolean isSuccess() {
        return success;
    }
    
    public String toString() {
        int i = FileUploadEvent.getDecodeKeyCode();
        StringBuilder sb = new StringBuilder();
        sb.append(changeEventStrings[11]).append(String.valueOf(id)).append('\'');
            sb.append(changeEventStrings[4]).append(String.valueOf(applicationInstanceId)).append('\'');
            sb.append(changeEventStrings[1]).append(String.valueOf(domainName)).append('\'');
            sb.append(changeEventStrings[18]).append(String.valueOf(localAddress)).append(changeEventStrings[17]).append(String.valueOf(remoteAddress)).append(changeEventStrings[5]).append(String.valueOf(sessionid)).append('\'');
            sb.append(changeEventStrings[9]).append(String.valueOf(username)).append('\'');
            sb.append(changeEventStrings[16]).append(String.valueOf(usernameName)).append('\'');
            sb.append(changeEventStrings[12]).append(String.valueOf(usernameEmail)).append('\'');
            sb.append(changeEventStrings[14]).append(String.valueOf(name)).append('\'');
            sb.append(changeEventStrings[15]).append(String.valueOf(currentDirectory)).append('\'');
            sb.append(changeEventStrings[7]).append(String.valueOf(localPath)).append('\'');
            sb.append(changeEventStrings[6]).append(String.valueOf(localDirectory)).append('\'');
            sb.append(changeEventStrings[2]).append(String.valueOf(path)).append('\'');
            sb.append(changeEventStrings[3]).append(String.valueOf(newName)).append('\'');
            sb.append(changeEventStrings[8]).append(String.valueOf(newPath)).append('\'');
            sb.append(changeEventStrings[10]).append(String.valueOf(newLocalPath)).append('\'');
            sb.append(changeEventStrings[0]).append(success).append('}');
        String string = sb.toString();
        if (Parameters.getFlag() == 0) {
            FileUploadEvent.setDecodeKey(++i);
        }
        return string;
    }



    public interface Handler extends EventHandler {
        void handle(DirectoryChangeEvent event, EventContext context);
    }

}
