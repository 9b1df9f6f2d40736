package com.elrorio.inet.mft;

import com.elrorio.inet.protocol.TransferState;

import java.util.HashMap;
import java.util.Map;

public class TransferStatusRegistry {

   private final Map<Integer, TransferState> states = new HashMap<Integer, TransferState>();

   public synchronized TransferState getState(int transferId) {
      TransferState state = states.get(transferId);
      return state != null ? state : TransferState.UNKNOWN;
   }

   public synchronized void markInProgress(int transferId) {
      if (getState(transferId) == TransferState.UNKNOWN) {
         states.put(transferId, TransferState.IN_PROGRESS);
      }
   }

   public synchronized void markCancelled(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         states.put(transferId, TransferState.CANCELLED);
      }
   }

   public synchronized void markSucceeded(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         states.put(transferId, TransferState.SUCCESS);
      }
   }

   public synchronized void markFailed(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         states.put(transferId, TransferState.ERROR);
      }
   }

   @Override
   public String toString() {
      return statePrefix + states + '}';
   }

   private static final String statePrefix;

   static {
      // Decodes the prefix text used by toString.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 121;
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 90;
               break;
            case 3:
               key = 32;
               break;
            case 4:
               key = 98;
               break;
            case 5:
               key = 28;
               break;
            default:
               key = 103;
               break;
         }
         chars[i] = (char) (chars[i] ^ (26 ^ key));
      }

      statePrefix = new String(chars).intern();
   }

   private static String[] reasonText = new String[3];

   public static void setNames(String[] names) {
      reasonText = names;
   }

   public static String[] getNames() {
      return reasonText;
   }
}
