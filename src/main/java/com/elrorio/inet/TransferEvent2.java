package com.elrorio.inet;

public class TransferEvent2 extends TypedEvent {
    private long startTime;
    private long endTime;
    private long bytesTransferred;
    private String fileName;
    private String filePath;
    private String message;
    private int status;
    public static final int TRANSFER_ASCII = 0;
    public static final int TRANSFER_BINARY = 1;

    public TransferEvent2(Object source, String fileName, String filePath, int status, long startTime, long endTime) {
        super(source);
        this.fileName = fileName;
        this.filePath = filePath;
        this.status = status;
        this.startTime = startTime;
        this.bytesTransferred = 0;
        this.endTime = endTime;
    }

    public TransferEvent2(Object source, String fileName, String filePath, int status, long startTime, long bytesTransferred, long endTime) {
        super(source);
        this.fileName = fileName;
        this.filePath = filePath;
        this.status = status;
        this.startTime = startTime;
        this.bytesTransferred = bytesTransferred;
        this.endTime = endTime;
    }

    public TransferEvent2(Object source, String fileName, String filePath, String message, int status, long startTime, long bytesTransferred, long endTime) {
        super(source);
        this.fileName = fileName;
        this.filePath = filePath;
        this.message = message;
        this.status = status;
        this.startTime = startTime;
        this.bytesTransferred = bytesTransferred;
        this.endTime = endTime;
    }

    public String getMessage() {
        return this.message;
    }

    public long getBytesTransferred() {
        return this.bytesTransferred;
    }

    public int getStatus() {
        return this.status;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public void dispatch(Visitor visitor) {
        if (visitor != null) {
            visitor.visit(this);
        }
    }
}
