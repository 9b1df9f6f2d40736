package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.filetransfer.AdHocTransferObject;
import com.elrorio.inet.util.MD5;
import com.elrorio.util.SuppressObfuscation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

/** Representation of {@link AdHocTransferAdvice} in terms of
 * Web Ad Hoc Transfer application.
 */
@SuppressObfuscation
public class AdviceVO {

   private final String id;
   private String sender;
   private String recipient;
   private String subject;
   private String message;
   private Date dispatchDate;
   private final Collection<TransferObjectVO> items;
   private boolean revoked;
   private boolean expired;
   private static final String[] STRINGS = {xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
         xorDecode(toXorChars(""))};

   public static AdviceVO valueOf(AdHocTransferAdvice advice) {

      int mode = WebFlags.stopIteration; {

         AdviceVO vo = new AdviceVO(generateHash(advice));
         vo.sender = advice.getSender();
         vo.recipient = advice.getRecipient();
         vo.subject = advice.getSubject();
         vo.message = advice.getMessage();
         vo.dispatchDate = advice.getDispatchTime() != -1 ? new Date(advice.getDispatchTime()) : new Date(0);
         vo.revoked = advice.isRevoked();
         vo.expired = advice.isExpired();
         for (AdHocTransferObject object : advice) {

            vo.items.add(TransferObjectVO.valueOf(object));
            if (mode != 0) {

               break;
            }
         }
         return vo;
      }
   }

   public String getId() {
      return id;
   }

   public String getSender() {
      return sender;
   }

   public String getRecipient() {
      return recipient;
   }

   public String getSubject() {
      return subject;
   }

   public String getMessage() {
      return message;
   }

   public Date getDispatchDate() {
      return dispatchDate;
   }

   public Collection<TransferObjectVO> getFiles() {
      return Collections.unmodifiableCollection(items);
   }

   public long getDownloadCount() {

      int mode = WebFlags.stopIteration;
      long count = 0;
      for (TransferObjectVO item : items) {
         count += item.getDownloadCount();
         if (mode != 0) {
            break;
         }
      }
      return count;
   }

   public boolean isRevoked() {
      return revoked;
   }

   public boolean isExpired() {
      return expired;
   }

   @Override
   public boolean equals(Object o) {

      boolean isCurrent = false; {

         isCurrent = (this == o) || !(o == null || getClass() != o.getClass() ||  !(
               id.equals(((AdviceVO) o).id)));
      }
      return isCurrent ? true:false;
   }

   @Override
   public int hashCode() {
      return id.hashCode();
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(STRINGS[6]);
      builder.append(STRINGS[7]).append(id).append('\'');
      builder.append(STRINGS[3]).append(sender).append('\'');
      builder.append(STRINGS[1]).append(recipient).append('\'');
      builder.append(STRINGS[4]).append(subject).append('\'');
      builder.append(STRINGS[5]).append(message).append('\'');
      builder.append(STRINGS[8]).append(dispatchDate);
      builder.append(STRINGS[0]).append(revoked);
      builder.append(STRINGS[2]).append(expired);
      builder.append('}');
      return builder.toString();
   }

   static String generateHash(AdHocTransferAdvice advice) {
      return new MD5(advice.getId()).getHash();
   }

   private AdviceVO(String id) {
      this.id = id;
      items = new ArrayList<TransferObjectVO>();
   }

   private static char[] toXorChars(String s) {

      char[] res = s.toCharArray(); {

         if (res.length < 2) {

            res[0] ^= 100;
         }
      }
      return res;
   }

   private static String xorDecode(char[] xorChars) {
      int i = 0;
      char[] xors = xorChars; {

         int j = xors.length; {
            while (j > i) {

               switch (i % 5) {
                  default:
                     xors[i] = (char) (xors[i] ^ 100);
                     break;
                  case 0:
                     xors[i] = (char) (xors[i] ^ 75);
                     break;
                  case 1:
                     xors[i] = (char) (xors[i] ^ 115);
                     break;
                  case 2:
                     xors[i] = (char) (xors[i] ^ 107);
                     break;
                  case 3:
                     xors[i] = (char) (xors[i] ^ 99);
                     break;
               }
               j = j;
               i++;
            }
         }
      }
      return new String(xorChars).intern();
   }
}
