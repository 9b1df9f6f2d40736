package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {
 private static final String DESCRIPTION;
 private static final PropertyDescriptor[] DESCRIPTORS;
 private String directory;
 private String destination;
 private static final String[] strings;

 public RenameDirectoryAction()
 {
 }

 public PropertyDescriptor[] getPropertyDescriptors()
 {
   return DESCRIPTORS;
 }

 public String getDescription() {
   return DESCRIPTION;
 }

 public String getDirectory() {
   return directory;
 }

 public void setDirectory(String directory) {
   Assert.isValidString(directory);
   this.directory = directory;
 }

 public String getDestination() {
   return destination;
 }

 public void setDestination(String destination) {
   Assert.isValidString(destination);
   this.destination = destination;
 }

 @Override
 protected void execute()
   throws Exception
 {
   File file = new File(directory);
   if (!file.renameTo(new File(destination))) {
     throw new IOException(strings[0] + file.getAbsolutePath());
   }
   resultMessage = (strings[1] + file.getAbsolutePath() + strings[2]);
 }
 static {
     DESCRIPTION =
             decodeString(toScrambledChars(""));

     strings = new String[] {
         decodeString(toScrambledChars("")),
         decodeString(toScrambledChars("")),
         decodeString(toScrambledChars(""))
     };

     DESCRIPTORS = new PropertyDescriptor[] {
    		 new PropertyDescriptor(
    				 decodeString(toScrambledChars("")),
                     true,
                     new DirectoryField()),
             new PropertyDescriptor(
            		 decodeString(toScrambledChars("")),
                     true,
                     new DirectoryField()),
             LOG_ACTION_DESCRIPTOR
     };

 }
 private static char[] toScrambledChars(String string) {
     char[] charArray = string.toCharArray();
     if (charArray.length < 2) {
         charArray[0] ^= 0x21;
     }
     return charArray;
 }

 private static String decodeString(char[] chars) {
     int cnt = chars.length;
     for (int i=0; i<cnt; i++) {
         switch (i % 5) {
             case 0: chars[i] ^= 0x12; break;
             case 1: chars[i] ^= 0x1E; break;
             case 2: chars[i] ^= 0x40; break;
             case 3: chars[i] ^= 0x60; break;
             default: chars[i] ^= 0x21; break;
         }
     }

     return (new String(chars)).intern();
 }
}
