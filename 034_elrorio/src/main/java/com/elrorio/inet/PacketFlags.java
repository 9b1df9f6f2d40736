package com.elrorio.inet;

import com.elrorio.inet.file.FileAccessMode;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PacketFlags {

   protected static final int FLAG_1   = 1;

   protected static final int FLAG_2   = 2;

   protected static final int FLAG_4   = 4;

   protected static final int FLAG_8   = 8;

   protected static final int FLAG_16  = 16;

   protected static final int FLAG_32  = 32;

   protected boolean          ascii;

   protected boolean          binary;

   protected boolean          compressed;

   protected boolean          recursive;

   protected boolean          followLinks;

   protected boolean          copyOnly;

   private static final String[] strings;

   public PacketFlags() {
      this.ascii = false;
      this.binary = false;
      this.compressed = false;
      this.recursive = false;
      this.followLinks = false;
      this.copyOnly = false;
   }

   public static PacketFlags readFrom(InputStream input, String encoding) throws IOException {
      boolean nontrivialOperand = ConnectionState.debugMode;
      PacketFlags settings = new PacketFlags();
      int value = UnsignedInt.readAsInt(input);
      settings.setAscii((value & 1) != 0);
      settings.setBinary((value & 2) != 0);
      settings.setCompressed((value & 4) != 0);
      settings.setOptions((value & 8) != 0, (value & 16) != 0, (value & 32) != 0);
      if (nontrivialOperand)
         AbstractEvent.swapPending = !AbstractEvent.swapPending;
      return settings;
   }

   public static void write(FileAccessMode options, FileOpenMode settings, OutputStream output) throws IOException {
      fromConfig(options, settings).writeTo(output);
   }

   protected static PacketFlags fromConfig(FileAccessMode options, FileOpenMode settings) {
      Assert.notNull(options);
      Assert.notNull(settings);
      boolean recursive = options.isCopyOnly() || options.isFollowLinks() || options.isRecursive();
      boolean followLinks = options.isFollowLinks();
      boolean copyOnly = options.isCopyOnly();
      PacketFlags result = new PacketFlags();
      result.setOptions(recursive, followLinks, copyOnly);
      result.setAscii(settings.isAscii());
      result.setBinary(settings.isBinary());
      result.setCompressed(settings.isCompressed());
      return result;
   }

   public void setAscii(boolean ascii) {
      this.ascii = ascii;
   }

   public boolean getAscii() {
      return this.ascii;
   }

   public void setBinary(boolean binary) {
      this.binary = binary;
   }

   public boolean getBinary() {
      return this.binary;
   }

   public void setCompressed(boolean compressed) {
      this.compressed = compressed;
   }

   public boolean getCompressed() {
      return this.compressed;
   }

   public void setOptions(boolean recursive, boolean followLinks, boolean copyOnly) {
      this.recursive = recursive;
      if (followLinks && !this.recursive)
         throw new IllegalArgumentException(strings[1]);
      this.followLinks = followLinks;
      if (copyOnly && !this.recursive)
         throw new IllegalArgumentException(strings[0]);
      this.copyOnly = copyOnly;
   }

   public boolean getRecursive() {
      return this.recursive;
   }

   public boolean getFollowLinks() {
      return this.followLinks;
   }

   public boolean getCopyOnly() {
      return this.copyOnly;
   }

   public void writeTo(OutputStream output) throws IOException {
      Assert.notNull(output);
      new UnsignedInt(this.toFlags()).writeTo(output);
   }

   protected int toFlags() {
      int result = 0;
      if (this.getAscii())
         result |= 1;
      if (this.getBinary())
         result |= 2;
      if (this.getCompressed())
         result |= 4;
      if (this.getRecursive())
         result |= 8;
      if (this.getFollowLinks())
         result |= 16;
      if (this.getCopyOnly())
         result |= 32;
      return result;
   }

   public FileAccessMode toOptions() {
      FileAccessMode options = new FileAccessMode();
      options.setCompressed(this.getCompressed());
      options.setRecursive(this.getRecursive());
      options.setFollowLinks(this.getFollowLinks());
      options.setCopyOnly(this.getCopyOnly());
      return options;
   }

   public FileOpenMode toSettings() {
      FileOpenMode settings = new FileOpenMode();
      settings.setAscii(this.ascii);
      settings.setBinary(this.binary);
      settings.setCompressed(this.compressed);
      return settings;
   }

   private static char[] xorChars(String ciphertext) {
      char[] chars = ciphertext.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 21;
      return chars;
   }

   private static String xorString(char[] ciphertext) {
      for (int i = 0, ciphertextLen = ciphertext.length; i < ciphertextLen; i++)
         ciphertext[i] ^= (i % 5) == 0 ? 8 : (i % 5) == 1 ? 121 : (i % 5) == 2 ? 99 : (i % 5) == 3 ? 87 : 21;
      return new String(ciphertext).intern();
   }

   static {
      char[] cArray = xorChars("");
      strings = new String[] {xorString(cArray),
            xorString(xorChars("")) };
   }

}
