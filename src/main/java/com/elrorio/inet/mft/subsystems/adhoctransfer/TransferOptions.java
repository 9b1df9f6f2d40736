package com.elrorio.inet.mft.subsystems.adhoctransfer;

/**
 * Auxiliary class, that contains transfer options.
 */
class TransferOptions {

   public static final int DEFAULT_MAX_CONNECTIONS = 8;

   public static final int DEFAULT_RETRY_COUNT = 2;

   public int maxConnections;

   public boolean enabled;

   public boolean secure;

   public boolean compressed;

   public boolean resumable;

   public int retryCount;

   /**
    * Returns transfer options with default values.
    *
    * @return default transfer options
    */
   public static TransferOptions defaults() {

      TransferOptions options = new TransferOptions();
      options.maxConnections  = DEFAULT_MAX_CONNECTIONS;
      options.enabled         = true;
      options.secure          = true;
      options.compressed      = true;
      options.resumable       = true;
      options.retryCount      = DEFAULT_RETRY_COUNT;
      return options;
   }

   private TransferOptions() {}
}
