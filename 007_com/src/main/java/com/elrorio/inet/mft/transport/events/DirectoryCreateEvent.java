package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.KeyedVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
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
   
   private static final String[] labels;
   
   // Decodes the string table used by getHelp and toString.
   static {
      String[] decoded = new String[15];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0012';
      int index = -1;
      outer:
      while (true) {
         int key = 53;
         index++;
         String part = packed.substring(index, index + partLength);
         int phase = -1;
         while (true) {
            char[] chars = part.toCharArray();
            int position = 0;
            do {
               int mask;
               switch (position % 7) {
               case 0:
                  mask = 103;
                  break;
               case 1:
                  mask = 69;
                  break;
               case 2:
                  mask = 44;
                  break;
               case 3:
                  mask = 46;
                  break;
               case 4:
                  mask = 121;
                  break;
               case 5:
                  mask = 85;
                  break;
               default:
                  mask = 87;
                  break;
               }
               chars[position] = (char) (chars[position] ^ (key ^ mask));
               position++;
            } while (position < chars.length);

            String value = new String(chars).intern();
            switch (phase) {
            case 0:
               decoded[count++] = value;
               if ((index += partLength) < packedLength) {
                  partLength = packed.charAt(index);
                  break;
               }
               break outer;
            default:
               decoded[count++] = value;
               if ((index += partLength) < packedLength) {
                  partLength = packed.charAt(index);
                  continue outer;
               }
               packed = "";
               packedLength = "".length();
               partLength = '\r';
               index = -1;
               break;
            }

            key = 112;
            index++;
            part = packed.substring(index, index + partLength);
            phase = 0;
         }
      }

      labels = decoded;
   }
   
   public static Resources getHelp() {
      return new Resources(labels[2]);
   }
   
   public DirectoryCreateEvent(String id, TransportAddress localAddress, TransportAddress remoteAddress, String sessionid, Account account, VirtualFile file, boolean success) {
      super(id);
      this.localAddress=localAddress;
      this.remoteAddress=remoteAddress;
      this.sessionid=sessionid;
      this.username=account!=null?account.getLogin():"";
      this.usernameName=account!=null?account.getUsername():"";
      this.usernameEmail=account!=null?account.getEmailAddress():"";
      this.filename=file.name();
      this.currentDirectory=VfsPaths.format(file.path())+VfsPaths.separator();
      this.localPath=file instanceof KeyedVirtualFile?((KeyedVirtualFile)file).localPath().replace('\\', '/'):"";
      this.localDirectory=this.localPath.length()>0?(new File(this.localPath)).getParent():"";
      this.success=success;
   }
   
   @Override
   public void accept(Handler handler, EventContext context) {
      handler.handle(this, context);
   }
   
   public String getServerIP() {
      return this.localAddress.getHost();
   }
   
   public int getServerPort() {
      return this.localAddress.getPort();
   }
   
   public String getClientIP() {
      return this.remoteAddress.getHost();
   }
   
   public int getClientPort() {
      return this.remoteAddress.getPort();
   }
   
   public String getSessionid() {
      return this.sessionid;
   }
   
   public String getUsername() {
      return this.username;
   }
   
   public String getUsernameName() {
      return this.usernameName;
   }
   
   public String getUsernameEmail() {
      return this.usernameEmail;
   }
   
   public String getName() {
      return this.filename;
   }
   
   public String getCurrentDir() {
      return this.currentDirectory;
   }
   
   public boolean isLocal() {
      return this.localPath.length()>0;
   }
   
   public String getLocalPath() {
      return this.localPath;
   }
   
   public String getLocalDir() {
      return this.localDirectory;
   }
   
   public boolean isSuccess() {
      return this.success;
   }
   
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      String[] labels=DirectoryCreateEvent.labels;
      return builder.append(labels[14]).append(this.id).append('\'').append(labels[1]).append(this.applicationInstanceId).append('\'').append(labels[5]).append(this.domainName).append('\'').append(labels[12]).append(this.localAddress).append(labels[4]).append(this.remoteAddress).append(labels[13]).append(this.sessionid).append('\'').append(labels[7]).append(this.username).append('\'').append(labels[6]).append(this.usernameName).append('\'').append(labels[9]).append(this.usernameEmail).append('\'').append(labels[3]).append(this.filename).append('\'').append(labels[11]).append(this.currentDirectory).append('\'').append(labels[8]).append(this.localPath).append('\'').append(labels[0]).append(this.localDirectory).append('\'').append(labels[10]).append(this.success).append('}').toString();
   }
   
   public interface Handler extends EventHandler {
      void handle(DirectoryCreateEvent event, EventContext context);
   }
}
