package com.elrorio.inet.mft.subsystems;

public class DateRangeFilter implements InfoMatcher {

      private final Long from;
      private final Long to;

      public DateRangeFilter(Long from, Long to) {
         this.from = from;
         this.to = to;
      }

      @Override
      public boolean matches(OftpMessageInfo info, String where, boolean in) {
         if (from != null && to != null) {
            return from <= info.getDate() && info.getDate() <= to;
         } else if (from != null) {
            return from <= info.getDate();
         } else if (to != null) {
            return info.getDate() <= to;
         }

         return true;
      }
   }
