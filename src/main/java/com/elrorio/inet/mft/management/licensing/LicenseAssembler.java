package com.elrorio.inet.mft.management.licensing;

import java.io.IOException;

/**
 Creates and stores or restores license data from storage, potentially this may
 be file, database, network storage, etc.
 */
public interface LicenseAssembler {

     /**
      Stores license to storage
      @param licenseData license data
      @throws IOException if fails exception will be thrown
      */
     void store(License licenseData) throws IOException;

     /**
      Restores license data from storage
      @return restored license data
      @throws IOException if fails exception will be thrown
      */
     License restore() throws IOException;

     /**
      Exception, that indicates any data parsing errors
      */
     class ParsingException extends IOException {
          /**
           * Extends IOException so restore can report format and signature failures through its
           * declared exception. Being nested in an interface, it is implicitly public and static.
           */
          public ParsingException() {
          }
          
          public ParsingException(final String message) {
               super(message);
          }
     }
}
