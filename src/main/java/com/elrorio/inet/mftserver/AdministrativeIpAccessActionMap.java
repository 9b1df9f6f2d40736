package com.elrorio.inet.mftserver;

/**
 * Provides a mapping between <code>AdministrativeIpAccessApplication.Action</code> values
 * and the integer values used in a switch statement.
 *
 */
class AdministrativeIpAccessActionMap {

     static final int[] actionCodes =
         new int[AdministrativeIpAccessApplication.Action.values().length];
     static {
         try {
             actionCodes[AdministrativeIpAccessApplication.Action.BLOCK.ordinal()] = 1;
         } catch (java.lang.NoSuchFieldError e) {}
         try {
             actionCodes[AdministrativeIpAccessApplication.Action.UNBLOCK.ordinal()] = 2;
         } catch (java.lang.NoSuchFieldError e) {}
         try {
             actionCodes[AdministrativeIpAccessApplication.Action.LIST.ordinal()] = 3;
         } catch (java.lang.NoSuchFieldError e) {}
     } 
}
