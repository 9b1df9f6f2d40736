package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.net.MalformedURLException;
import java.util.Properties;

public class ParsedUrl {

    String url = null;
    String host = null;
    int port = -1;
    String path = null;
    String file = null;
    String userInfo = null;
    String protocol = null;
    String query = null;
    String ref = null;
    public static Properties defaultPorts = new Properties();
    private static final String[] strings = new String[] { decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) };
    public ParsedUrl( String theUrl ) throws MalformedURLException {
        this.parse( theUrl );
    }
    public void parse( String theUrl ) throws MalformedURLException {
        int counter = com.elrorio.inet.Message.enabled ? 1 : 0;
        this.url = null;
        this.host = null;
        this.port = -1;
        this.path = null;
        this.file = null;
        this.userInfo = null;
        this.protocol = null;
        this.query = null;
        this.ref = null;
        try {
            this.url = new String( theUrl );
            String remaining = new String( theUrl );
            int index = remaining.indexOf( strings[12] );
            if(index == -1) {
                throw new MalformedURLException( strings[10] );
            } else {
                this.protocol = remaining.substring( 0, index ).toLowerCase();
                remaining = remaining.substring( index + 1 );

                String host;
                while( remaining.startsWith( "" ) ) {
                    remaining = remaining.substring( 1 );
                    if(counter != 0) {
                        break;
                    }
                }

                boolean noPath = false;
                int index1 = remaining.indexOf( "" );
                host = new String( remaining );
                if(index1 > 0) {
                    host = remaining.substring( 0, index1 );
                    remaining = remaining.substring( index1 );
                    if(counter != 0) {
                        noPath = true;
                    }
                } else {
                    noPath = true;
                }

                index1 = host.lastIndexOf( "" );
                if(index1 > 0) {
                    this.userInfo = host.substring( 0, index1 );
                    host = host.substring( index1 + 1 );
                }

                index1 = host.indexOf( 58 );
                portBlock: {
                    if(index1 > -1) {
                        this.host = host.substring( 0, index1 );
                        this.port = Integer.parseInt( host.substring( index1 + 1 ) );
                        if(counter == 0) {
                            break portBlock;
                        }
                    }

                    this.host = host;
                    Object defaultPort = defaultPorts.get(this.protocol);
                    if(defaultPort != null) {
                        this.port = Integer.parseInt( (String)defaultPort );
                        if(counter != 0) {
                            this.port = -1;
                        }
                    } else {
                        this.port = -1;
                    }
                }

                if(noPath) {
                    this.path = new String( "" );
                    return;
                } else {
                    String query;
                    String ref;
                    index = remaining.indexOf( 35 );
                    if(index > -1) {
                        ref = remaining.substring( index + 1 );
                        this.ref = ref;
                        query = remaining.substring( 0, index );
                        remaining = query;
                    }

                    index = remaining.indexOf( 63 );
                    if(index > -1) {
                        query = remaining.substring( index + 1 );
                        this.query = query;
                        ref = remaining.substring( 0, index );
                        remaining = ref;
                    }

                    index = remaining.lastIndexOf( 47 );
                    pathBlock: {
                        if(index == 0) {
                            this.path = new String( remaining );
                            remaining = remaining.substring( index + 1 );
                            if(remaining.length() <= 0) {
                                break pathBlock;
                            }
                            this.file = new String( remaining );
                            if(counter == 0) {
                                break pathBlock;
                            }
                        }

                        if(index != -1) {
                            this.path = new String( remaining );
                            remaining = remaining.substring( index + 1 );
                            if(remaining.length() <= 0) {
                                break pathBlock;
                            }
                            this.file = new String( remaining );
                            if(counter == 0) {
                                break pathBlock;
                            }
                        }

                        this.path = new String( remaining );
                    }
                }
            }
        } catch (Exception ex) {
            throw new MalformedURLException( strings[11] );
        }

        if(com.elrorio.inet.Message.enabled) {
            ++counter;
        }

    }
    private static void print( ParsedUrl url ) {
        System.out.println( strings[2] );
        System.out.println( strings[1] + url.getUrl());
        System.out.println( strings[8] + url.getProtocol());
        System.out.println( strings[3] + url.getHost());
        System.out.println( strings[0] + url.getPort());
        System.out.println( strings[6] + url.getUserInfo());
        System.out.println( strings[7] + url.getPath());
        System.out.println( strings[4] + url.getFile());
        System.out.println( strings[5] + url.getQuery());
        System.out.println( strings[9] + url.getRef());
        System.out.println( strings[2] );
    }
    public String getHost() {
        return this.host;
    }
    public int getPort() {
        return this.port;
    }
    public String getPath() {
        return this.path;
    }
    public String getFile() {
        return this.file;
    }
    public String getUserInfo() {
        return this.userInfo;
    }
    public String getProtocol() {
        return this.protocol;
    }
    public String getQuery() {
        return this.query;
    }
    public String getRef() {
        return this.ref;
    }
    public String getUrl() {
        return this.url;
    }

    private static char[] encodeChars( String text ) {
        char[] symbols = text.toCharArray();
        if(symbols.length < 2) {
            symbols[0] ^= 76;
        }

        return symbols;
    }
    private static String decodeChars( char[] encoded ) {
        int length = encoded.length;

        for(int i = 0; length > i; ++i) {
            int symbol = encoded[i];
            byte key;
            switch(i % 5) {
                case 0 : {
                    key = 104;
                    break;
                }
                case 1 : {
                    key = 34;
                    break;
                }
                case 2 : {
                    key = 84;
                    break;
                }
                case 3 : {
                    key = 61;
                    break;
                }
                default : {
                    key = 76;
                }
            }

            encoded[i] = (char)(symbol ^ key);
        }

        return new String( encoded ).intern();
    }
    static {
        defaultPorts.put( decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) );
        defaultPorts.put( decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) );
        defaultPorts.put( decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) );
        defaultPorts.put( decodeChars( encodeChars( "" ) ), decodeChars( encodeChars( "" ) ) );
    }
}
