package com.elrorio.inet;

public class MessageRegistry {

    public static final MessageDescriptor[] messageTypes;
    public static final TypeCodec[] serviceTypes;
    public static final SftpPacketType[] codecs;

    
    static {
        int length;
        char c1, c2;
        int i;
        String s;
        char[] chars;
        
        String[] strings;
        int count, l, j;
     
        strings = new String[2];
        count = 0;

        // decodes the obfuscated string table
        s = "";
        l = "".length();
        c2 = 15;
        j = -1;
        for(;;) {
            j+=1;
            chars = s.substring(j,j+c2).toCharArray();
            length = chars.length;
            i = 0;
            do {
                switch (i%7) {
                    case 0: c1 = 68;break;
                    case 1: c1 = 11;break;
                    case 2: c1 = 67;break;
                    case 3: c1 = 107;break;
                    case 4: c1 = 82;break;
                    case 5: c1 = 54;break;
                    default: c1 = 55;break;
                }
                chars[i] = (char)(chars[i]^(95^c1));
                i++;
            } while (i<length);
            strings[count++]=new String(chars).intern();
            j+=c2;
            if (j<l) {
                c2 = s.charAt(j);
            } else {
                break;
            }
        }
        messageTypes = new MessageDescriptor[] {
               new MessageDescriptor(strings[0], new ListingPacketCodec(), ListingPacket.class),
               new MessageDescriptor(strings[1], new LegacyTimedCodec(), LegacyTimedMessage.class)
        };      
        serviceTypes = new TypeCodec[] {
           new TypeCodec(new NamedBlobCodec(), NamedBlobMessage.class)
        };      
        codecs = new SftpPacketType[] {
                new SftpPacketType(1, new IdCodec(), IdMessage.class),
                new SftpPacketType(2, new VersionResponseCodec(), VersionResponse.class),
                new SftpPacketType(3, new FullNameCodec(), FullNameMessage.class),
                new SftpPacketType(4, new DataBlobMessageCodec(), DataBlobMessage.class),
                new SftpPacketType(5, new TimedBlobCodec(), TimedBlobMessage.class),
                new SftpPacketType(6, new WriteRequestCodec(), WriteRequest.class),
                new SftpPacketType(7, new TypedNamedCodec(), TypedNamedMessage.class),
                new SftpPacketType(8, new TypedBlobCodec(), TypedBlobMessage.class),
                new SftpPacketType(9, new SessionTitleCodec(), SessionTitleMessage.class),
                new SftpPacketType(10, new KeyedBlobCodec(), SessionBlobMessage.class),
                new SftpPacketType(11, new NamedCodec(), NamedMessage.class),
                new SftpPacketType(12, new BytesCodec(), BytesMessage.class),
                new SftpPacketType(13, new NoteCodec(), NoteMessage.class),
                new SftpPacketType(14, new SessionNamedCodec(), SessionNamedMessage.class),
                new SftpPacketType(15, new TextCodec2(), TextMessage2.class),
                new SftpPacketType(16, new TitleCodec(), TitleMessage.class),
                new SftpPacketType(17, new TypedTitleCodec(), TypedTitleMessage.class),
                new SftpPacketType(18, new TwoStringCodec(), TwoStringMessage.class),
                new SftpPacketType(19, new LabelCodec(), LabelMessage.class),
                new SftpPacketType(20, new SymlinkRequestCodec(), SymlinkRequest.class),
                new SftpPacketType(101, new StatusResponseCodec(), StatusResponse.class),
                new SftpPacketType(102, new BlobCodec(), BlobMessage2.class),
                new SftpPacketType(103, new OpaqueMessageCodec(), OpaqueMessage.class),
                new SftpPacketType(104, new EntryListCodec(), EntryListMessage.class),
                new SftpPacketType(105, new AttributesMessageCodec(), AttributesMessage.class),
                new SftpPacketType(200, new ExtendedRequestCodec(messageTypes), ListingPacket.class, LegacyTimedMessage.class),
                new SftpPacketType(201, new CodecRegistry(serviceTypes), NamedBlobMessage.class),
        };
    }
    public static SftpPacketCodec applyCodecs(SftpPacketCodec packetCodec) {
        return packetCodec.register(codecs);
    }
    
    
    public static CodecRegistry applyServices(CodecRegistry packetCodec) {
        return packetCodec.register(serviceTypes);
    }
    

    private MessageRegistry() {
    }
}
