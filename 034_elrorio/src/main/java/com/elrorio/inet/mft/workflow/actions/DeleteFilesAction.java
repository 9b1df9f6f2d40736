package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileDeleteTracker;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

public class DeleteFilesAction
      extends AbstractAction {

   private static final String DESCRIPTION = xorToString(toXorChars(""));
   private static final String[] MESSAGES = new String[] { xorToString(toXorChars("")), xorToString(toXorChars("")) };
   private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
         new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
         new PropertyDescriptor(xorToString(toXorChars("")), false),
         new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
         new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(0, 0, 65535, 1)),
         new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
         new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
         LOG_ACTION_DESCRIPTOR };

   private String
   directory,
         regularExpression;
   private boolean
   recursive,
         deleteEmptyDirectories;
   private int
   deleteFilesOlderThan = 0;
   private boolean
   isUserDirectory = false;

   public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
      this.deleteEmptyDirectories = deleteEmptyDirectories;
   }

   public boolean getDeleteEmptyDirectories() {
      return deleteEmptyDirectories;
   }

   public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
      this.deleteFilesOlderThan = deleteFilesOlderThan;
   }

   public int getDeleteFilesOlderThan() {
      return deleteFilesOlderThan;
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   public void setDirectory(String directory) {
      this.directory = directory;
   }

   public String getDirectory() {
      return directory;
   }

   public PropertyDescriptor[] getPropertyDescriptors() {
      return DESCRIPTORS;
   }

   public void setIsUserDirectory(boolean isUserDirectory) {
      this.isUserDirectory = isUserDirectory;
   }

   public boolean getIsUserDirectory() {
      return isUserDirectory;
   }

   public void setRecursive(boolean recursive) {
      this.recursive = recursive;
   }

   public boolean getRecursive() {
      return recursive;
   }

   public void setRegularExpression(String regularExpression) {
      this.regularExpression = regularExpression;
   }

   public String getRegularExpression() {
      return regularExpression;
   }

   @Override
   public void execute()
         throws Exception {
      File directory = new File(this.directory);
      Regex regularExpression = this.regularExpression.length() > 0
                                ? new Perl5RegexFactory().setCaseInsensetiveCompilation().create(this.regularExpression)
                                : new PositiveRegex();
      FileDeleteTracker tracker = new FileDeleteTracker();
      if (deleteFilesOlderThan > 0) {
         tracker.setAgeThreshold(deleteFilesOlderThan);
         tracker.setAgeCheckEnabled(true);
      }
      deleteFiles(directory, false, regularExpression, tracker);
      resultMessage = MESSAGES[0] + directory.getAbsolutePath() + MESSAGES[1];
   }

   private void deleteDirectory(File directory, boolean recursive, Regex regularExpression, FileDeleteTracker tracker)
         throws Exception {
      if (this.recursive) {
         deleteFiles(directory, true, regularExpression, tracker);
      }
      if (deleteEmptyDirectories && directory.listFiles().length == 0) {
         if (!isUserDirectory || recursive) {
            directory.delete();
         }
      }
   }

   private void deleteFile(File file, Regex regularExpression, FileDeleteTracker tracker)
         throws Exception {
      boolean wasFileDeleted = false;
      if (regularExpression.matches(file.getName())) {
         wasFileDeleted = file.delete();
      }
      if (!wasFileDeleted) {
         tracker.recordFailure(file);
      }
   }

   private void deleteFiles(File directory, boolean recursive, Regex regularExpression, FileDeleteTracker tracker)
         throws Exception {
      int earlyExitFlag = AbstractRemoteAction.earlyExitFlag;
      File[] children = directory.listFiles();
      for (int i = 0; i < children.length; i++) {
         File child = children[i];
         if (child.isDirectory()) {
            deleteDirectory(child, recursive, regularExpression, tracker);
            if (earlyExitFlag != 0)
               deleteFile(child, regularExpression, tracker);
         } else {
            deleteFile(child, regularExpression, tracker);
         }
         if (earlyExitFlag != 0)
            break;
      }
   }

   // Prepares an encoded string constant for decoding.
   private static char[] toXorChars(String input) {
      char[] c = input.toCharArray();
      if (c.length < 2)
         c[0] ^= 25;
      return c;
   }

   // Decodes a string constant with a repeating five-value XOR key.
   private static String xorToString(char[] input) {
      for (int i = 0; i < input.length; i++)
         input[i] = (char) (input[i] ^ (switch (i % 5) {
            case 0 -> 119;
            case 1 -> 89;
            case 2 -> 55;
            case 3 -> 58;
            default -> 25;
         } ));
      return new String(input).intern();
   }
}
