package com.elrorio.anyclient.cli;

import com.elrorio.KeyValuePair;
import com.elrorio.LogListener;
import com.elrorio.ElapsedTimeEvent;
import com.elrorio.ResponseCodeEvent;
import com.elrorio.SessionLogger;
import com.elrorio.TextEvent;
import com.elrorio.TransferEvent;
import com.elrorio.TransferOptions;
import com.elrorio.FileEvent;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.io.File;
import java.io.PrintStream;

public class CliTransferTask implements Runnable, LogListener
{
    private FileTransfer session;
    private SyncOptions config;
    private int reportCount = 0;
    private int progressCount = 0;

    public CliTransferTask( SyncOptions config, FileTransfer session ) {
        this.config = config;
        this.session = session;
    }

    @Override
    public void run()
    {
        boolean log = SyncOptions.isDebug();

        SiteProfile site = this.config.getSite();
        try {
            int level;

            SessionLogger logger = new SessionLogger();
            logger.addListener(this);
            logger.setMessages(site.getUserName());
            logger.setMode(site.getLoginPassword());
            logger.setHeaderEnabled(site.getEncoding());
            logger.setSuffix(site.getServerName());

            String loggingLevel = site.getKeyName();

            if (loggingLevel.equals(strings[2])) {
                level = 0;
                logger.setLevel(level);
            } else {
                if (loggingLevel.equals(strings[14])) {
                    level = 1;
                    logger.setLevel(level);
                } else {
                    if (loggingLevel.equals(strings[7])) {
                        level = 2;
                        logger.setLevel(level);
                    }
                }
            }

            TransferOptions options = new TransferOptions(session);

            options.setRetry(site.getTimeout());
            int mode;
            String modeString = site.getProtocol();
            if (modeString.equals(strings[5])) {
                mode = 3;
                options.setMode(mode);
            } else {
                if (modeString.equals(strings[1])) {
                    mode = 0;
                    options.setMode(mode);
                } else {
                    if (modeString.equals(strings[0])) {
                        mode = 2;
                        options.setMode(mode);
                    } else {
                        if (modeString.equals(strings[25])) {
                            mode = 1;
                            options.setMode(mode);
                        } else {
                            if (modeString.equals(strings[24])) {
                                mode = 4;
                                options.setMode(mode);
                            } else {
                                if( modeString.equals(strings[26]) ) {
                                    mode = 5;
                                    options.setMode(mode);
                                } else {
                                    if( modeString.equals(strings[16]) ) {
                                        mode = 6;
                                        options.setMode(mode);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            PrintStream out = this.config.getOut();
            if (out != null) {
                logger.setDebugEnabled(true);
                logger.setOutput(out);
                options.getLog().setEnabled(true);
                options.getLog().setOutput(out);
            }

            if( site.getSecondary().equals(strings[11]) )
                logger.download(new File(site.getLocalPath()), options);
            else logger.upload( options, new File( site.getLocalPath() ) );

            String[] preExec = this.config.getPreCommand();
            if (preExec != null) {
                execute(preExec, buildArgs(site));
            }
        } catch (Exception e ) {
            e.printStackTrace();

            String[] postExec = this.config.getPostCommand();
            if (postExec != null) {
                execute(postExec, buildArgs(site));
            }

        }

    }

    private String[] buildArgs( SiteProfile site )
    {
        String[] res = new String[15];
        String[] loggerHeaders = this.strings;
        int i = 0;

        StringBuilder localStringBuilder1 = new StringBuilder();
        localStringBuilder1.append(loggerHeaders[4]).append(site.getHost()) ;
        res[i] = localStringBuilder1.toString();

        StringBuilder localStringBuilder2 = new StringBuilder();
        localStringBuilder2.append(loggerHeaders[18]).append(site.getUsername());
        res[(++i)] = localStringBuilder2.toString();

        StringBuilder localStringBuilder3 = new StringBuilder();
        localStringBuilder3.append(loggerHeaders[6]).append(site.getProtocol()) ;
        res[(++i)] = localStringBuilder3.toString();

        StringBuilder localStringBuilder4 = new StringBuilder();
        localStringBuilder4.append(loggerHeaders[3]).append(String.valueOf(site.getPort()));
        res[(++i)] = localStringBuilder4.toString();

        StringBuilder localStringBuilder5 = new StringBuilder();
        localStringBuilder5.append(loggerHeaders[21]).append(String.valueOf(site.getLocalPath()));
        res[(++i)] = localStringBuilder5.toString();

        StringBuilder localStringBuilder6 = new StringBuilder();
        localStringBuilder6.append(loggerHeaders[15]).append(String.valueOf(site.getTimeout()));
        res[(++i)] = localStringBuilder6.toString();

        StringBuilder localStringBuilder7 = new StringBuilder();
        localStringBuilder7.append(loggerHeaders[20]).append(site.getSecondary());
        res[(++i)] = localStringBuilder7.toString();

        StringBuilder localStringBuilder8 = new StringBuilder();
        localStringBuilder8.append(loggerHeaders[13]).append(site.getKeyName()) ;
        res[(++i)] = localStringBuilder8.toString();

        StringBuilder localStringBuilder9 = new StringBuilder();
        localStringBuilder9.append(loggerHeaders[9]).append(String.valueOf(site.getEncoding())) ;
        res[(++i)] = localStringBuilder9.toString();

        StringBuilder localStringBuilder10 = new StringBuilder();
        localStringBuilder10.append(loggerHeaders[22]).append(String.valueOf(site.getServerName()));
        res[(++i)] = localStringBuilder10.toString();

        StringBuilder localStringBuilder11 = new StringBuilder();
        localStringBuilder11.append(loggerHeaders[19]).append(site.getUserName()) ;
        res[(++i)] = localStringBuilder11.toString();

        StringBuilder localStringBuilder12 = new StringBuilder();
        localStringBuilder12.append(loggerHeaders[8]).append(site.getUserName()) ;
        res[(++i)] = localStringBuilder12.toString();

        StringBuilder localStringBuilder13 = new StringBuilder();
        localStringBuilder13.append(loggerHeaders[17]).append(site.getLoginPassword()) ;
        res[(++i)] = localStringBuilder13.toString();

        StringBuilder localStringBuilder14 = new StringBuilder();
        localStringBuilder14.append(loggerHeaders[10]).append(String.valueOf(this.progressCount)) ;
        res[(++i)] = localStringBuilder14.toString();

        StringBuilder localStringBuilder15 = new StringBuilder();
        localStringBuilder15.append(loggerHeaders[23]).append(String.valueOf(this.reportCount));
        res[(++i)] = localStringBuilder15.toString();
        return res;
    }

    private void execute( String[] cmd, String[] params )
    {
        try {
            Process p = Runtime.getRuntime().exec(cmd, params);
            p.waitFor();
            if (p.exitValue() != 0)
                System.out.format(strings[12], cmd[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onKeyValue( KeyValuePair e ) {
    }

    @Override
    public synchronized void onTransfer( TransferEvent e ) {
    }

    @Override
    public synchronized void onFile( FileEvent e ) {
        this.progressCount += 1;
    }

    @Override
    public synchronized void onText( TextEvent e ) {
        this.reportCount += 1;
    }

    @Override
    public void onElapsedTime( ElapsedTimeEvent e ) {
    }

    @Override
    public void onResponseCode( ResponseCodeEvent e ) {
    }

    // XORs each character with the key and a position-dependent value
    private static String decryptString(int n, char[] cArray) {
        int n3 = cArray.length;
        char[] cArray2 = cArray;
        int n4 = n;
        for (int n5 = 0; n3 > n5; ++n5) {
            char[] cArray3 = cArray2;
            int n6 = n4;
            int n7 = n5;
            char cChar = cArray3[n7];

            int n8;

            switch (n5 % 7) {
                case 0:
                    n8 = 118;
                    break;
                case 1:
                    n8 = 121;
                    break;
                case 2:
                    n8 = 27;
                    break;
                case 3:
                    n8 = 104;
                    break;
                case 4:
                    n8 = 18;
                    break;
                case 5:
                    n8 = 55;
                    break;
                default:
                    n8 = 4;
            }
            int n9 = n8;

            cArray3[n7] = (char)(cChar ^ (n6 ^ n9));
        }
        return new String(cArray2).intern();
    }

    private static char[] toCharArrayAdjusted(String text) {
        char[] cArray = text.toCharArray();
        if (cArray.length >= 2) {
            return cArray;
        }
        char[] nArray = cArray;
        int n = 0;
        int n2 = 4;
        int n3 = nArray[n];
        nArray[n] = (char)(n3 ^ n2);
        return cArray;
    }

    // Unpacks the encoded string table; each chunk is prefixed by its length
    static {
        String[] table = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 4;
        int pos = -1;
        outer:
        while (true) {
            int key = 105;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toCharArrayAdjusted(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = table;
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = 13;
                        pos = -1;
                        break;
                }
                key = 8;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static final String[] strings;
}
