package com.elrorio.inet.listing;

/**
 * The client event fired when any file transfer operation has completed successfully.
 *
 * @see EventVisitor#visit
 */
public class TransferEvent extends ClientEvent
{
    private String remotePath;
    private String localPath;
    private long offset;
    private long length;

    private static final String[] labels =
        {
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars("")), //$NON-NLS-1$
            decodeString(toXorChars(""))  //$NON-NLS-1$
        };



    /**
     * Creates a new instance with the specified remote path and local path.
     *
     * @param remotePath remote file path
     * @param localPath  local file path
     * @param offset     offset of transferred data
     * @param length     length of transferred data
     * @param owner      source of the event
     */
    public TransferEvent(Object owner, String remotePath, String localPath, long offset, long length)
    {
        super(owner);

        this.remotePath = remotePath;
        this.localPath = localPath;
        this.offset = offset;
        this.length = length;
    }



    /**
     * Returns the path of the local file.
     *
     * @return the path of the local file
     */
    public String getLocalPath()
    {
        return this.localPath;
    }



    /**
     * Returns the path of the remote file.
     *
     * @return the path of the remote file
     */
    public String getRemotePath()
    {
        return this.remotePath;
    }



    /**
     * Returns the offset of the transferred file.
     *
     * @return offset of transferred file
     */
    public long getOffset()
    {
        return this.offset;
    }



    /**
     * Returns the length of the transferred file.
     *
     * @return length of the transferred file
     */
    public long getLength()
    {
        return this.length;
    }



    @Override
    public void accept(EventVisitor visitor)
    {
        if (visitor != null) visitor.visit(this);
    }



    /**
     * Returns a string representation of this event.
     *
     * @return a string representation of this event
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(labels[2]).append(this.remotePath).append(labels[1]).append(this.offset)
            .append(labels[0]).append(this.length).append(labels[3]).append(this.localPath);

        return buffer.toString();
    }



    private static char[] toXorChars(String v){
        char[] array = v.toCharArray();
        if(array.length < 2){
            array[0] = (char)(0x0076 ^ array[0]);
        }
        return array;
    }


    private static String decodeString(char[] v){
        int l = v.length;
        for(int i = 0; i < l; i++){
            switch(i%5){
                case 0: v[i] = (char)(v[i] ^ (char)0x006a); break;
                case 1: v[i] = (char)(v[i] ^ (char)0x005d); break;
                case 2: v[i] = (char)(v[i] ^ (char)0x006f); break;
                case 3: v[i] = (char)(v[i] ^ (char)0x0070); break;
                default: v[i] = (char)(v[i] ^ (char)0x0076); break;
            }
        }
        return (new String(v)).intern();
    }

}
