package com.elrorio.inet.mft.subsystems.adhoctransfer;

class TransferOptions {

    public static final int DEFAULT_LIMIT   = 8;
    public static final int DEFAULT_RETRIES = 2;

    public int     maxFiles;
    public boolean allowDownload;
    public boolean allowUpload;
    public boolean allowDelete;
    public boolean allowRename;
    public int     retries;

    public static TransferOptions defaults() {
        TransferOptions options = new TransferOptions();
        options.maxFiles = DEFAULT_LIMIT;
        options.allowDownload = true;
        options.allowUpload = true;
        options.allowDelete = true;
        options.allowRename = true;
        options.retries = DEFAULT_RETRIES;

        return options;
    }

    private TransferOptions() {}
}
