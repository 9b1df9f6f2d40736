package com.elrorio.inet.mft;

import com.elrorio.inet.protocol.TransferState;

import java.util.HashMap;
import java.util.Map;

public class TransferStateTracker {

   private final Map<Integer, TransferState> cache = new HashMap<Integer, TransferState>();

   public synchronized TransferState getState(int transferId) {
      TransferState state = cache.get(transferId);
      return state != null ? state : TransferState.UNKNOWN;
   }

   public synchronized void markInProgress(int transferId) {
      if (getState(transferId) == TransferState.UNKNOWN) {
         cache.put(transferId, TransferState.IN_PROGRESS);
      }
   }

   public synchronized void markCancelled(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         cache.put(transferId, TransferState.CANCELLED);
      }
   }

   public synchronized void markSucceeded(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         cache.put(transferId, TransferState.SUCCESS);
      }
   }

   public synchronized void markFailed(int transferId) {
      if (getState(transferId) == TransferState.IN_PROGRESS) {
         cache.put(transferId, TransferState.ERROR);
      }
   }

   @Override
   public String toString() {
      return labelPrefix + cache + '}';
   }

   private static final String labelPrefix;

   static {
      // Decodes the prefix text used by toString.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 62;
               break;
            case 1:
               key = 112;
               break;
            case 2:
               key = 40;
               break;
            case 3:
               key = 16;
               break;
            case 4:
               key = 53;
               break;
            case 5:
               key = 7;
               break;
            default:
               key = 12;
               break;
         }
         chars[i] = (char) (chars[i] ^ (53 ^ key));
      }

      labelPrefix = new String(chars).intern();
   }
}
