package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FtpLocation;
import com.elrorio.TransferClient;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;
import java.io.IOException;

public class DirectoryUploadSynchronizationAction
      extends AbstractFtpAction {

   private static final String
   DESCRIPTION, SFTP_SSH, FTP_REGULAR, FTP_SSL, FTP_IMPLICIT, SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM;
   private static final String[] MESSAGES;
   private static final PropertyDescriptor[] DESCRIPTORS;

   private String
   connectionType,
         destinationDirectory,
         sourceDirectory,
         synchronizationMode;

   public PropertyDescriptor[] getPropertyDescriptors() {
      return DESCRIPTORS;
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   public void setConnectionType(String connectionType) {
      this.connectionType = connectionType;
   }

   public String getConnectionType() {
      return connectionType;
   }

   public void setDestinationDirectory(String destinationDirectory) {
      this.destinationDirectory = destinationDirectory;
   }

   public String getDestinationDirectory() {
      return destinationDirectory;
   }

   public void setSourceDirectory(String sourceDirectory) {
      this.sourceDirectory = sourceDirectory;
   }

   public String getSourceDirectory() {
      return sourceDirectory;
   }

   public void setSynchronizationMode(String synchronizationMode) {
      this.synchronizationMode = synchronizationMode;
   }

   public String getSynchronizationMode() {
      return synchronizationMode;
   }

   @Override
   protected void execute()
         throws Exception {
      File src = new File(sourceDirectory);
      FtpLocation dst = createDestination();
      TransferClient client = createClient();
      try {
         client.download(src, dst);
         resultMessage = MESSAGES[0] + this.destinationDirectory + MESSAGES[1];
      } finally {
         IOTools.close(client.getLogStream());
      }
   }

   private FtpLocation createDestination() {
      FtpLocation location = new FtpLocation(hostname, username, password);
      location.setPort(port);
      location.setRemotePath(destinationDirectory);
      FtpSyncTools.setConnectionType(location, connectionType);
      return location;
   }

   private TransferClient createClient()
         throws IOException {
      TransferClient client = new TransferClient();
      FtpSyncTools.setSynchronizationMode(client, synchronizationMode);
      FtpSyncTools.setTransferMode(client, transferMode);
      FtpSyncTools.setDebugStream(client, createDebugStream());
      client.addTransferListener(new TransferAdapter() {

         public void transferStatus(TransferEvent e) {
            setFileTransferIndicator(e.getStatus().getBytesTransferred() > 0);
         }
      });
      return client;
   }

   static {
      String[] messages = new String[2];
      DESCRIPTION = xorToString(toXorChars(""));
      FTP_REGULAR = xorToString(toXorChars(""));
      SFTP_SSH = xorToString(toXorChars(""));
      FTP_SSL = xorToString(toXorChars(""));
      FTP_IMPLICIT = xorToString(toXorChars(""));
      SYNC_TIMESTAMP = xorToString(toXorChars(""));
      SYNC_FILESIZE = xorToString(toXorChars(""));
      SYNC_CHECKSUM = xorToString(toXorChars(""));
      messages[0] = xorToString(toXorChars(""));
      messages[1] = xorToString(toXorChars(""));
      MESSAGES = messages;
      DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] { FTP_REGULAR, SFTP_SSH, FTP_SSL, FTP_IMPLICIT })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {
                  xorToString(toXorChars("")),
                  xorToString(toXorChars("")),
                  xorToString(toXorChars("")) })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[] {
                  SYNC_TIMESTAMP, SYNC_FILESIZE, SYNC_CHECKSUM })),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), LOG_ACTION_DESCRIPTOR };
   }

   // Prepares an encoded string constant for decoding.
   private static char[] toXorChars(String input) {
      char[] c = input.toCharArray();
      if (c.length < 2)
         c[0] ^= 31;
      return c;
   }

   // Decodes a string constant with a repeating five-value XOR key.
   private static String xorToString(char[] input) {
      for (int i = 0; i < input.length; i++)
         input[i] = (char) (input[i] ^ (switch (i % 5) {
            case 0 -> 115;
            case 1 -> 12;
            case 2 -> 70;
            case 3 -> 78;
            default -> 31;
         } ));
      return new String(input).intern();
   }
}
