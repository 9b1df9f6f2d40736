package com.elrorio.inet;

public class CodecRegistry {

    public static final TypeDescriptor[] messageDescriptors;

    public static final CodecDescriptor[] typeDescriptors;

    public static final NestedDescriptor[] nestedDescriptors;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each character is XORed with the key and a rotating seven-entry table
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 59;
                        break;
                    case 1:
                        mix = 98;
                        break;
                    case 2:
                        mix = 55;
                        break;
                    case 3:
                        mix = 43;
                        break;
                    case 4:
                        mix = 15;
                        break;
                    case 5:
                        mix = 18;
                        break;
                    default:
                        mix = 2;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (13 ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }

        typeDescriptors = new CodecDescriptor[]{
            new CodecDescriptor(decoded[1], new NamedEntryCodec(), NamedEntry.class),
            new CodecDescriptor(decoded[0], new RawEntryCodec(), RawEntry.class)
        };

        nestedDescriptors = new NestedDescriptor[]{
            new NestedDescriptor(new MsgCodec(), Msg.class)
        };

        messageDescriptors = new TypeDescriptor[]{
            new TypeDescriptor(1, new ExecTransactionCodec(), ExecTransaction.class),
            new TypeDescriptor(2, new TransactionStatusCodec(), TransactionStatus.class),
            new TypeDescriptor(3, new PathOperationCodec(), PathOperation.class),
            new TypeDescriptor(4, new DataReplyCodec(), DataReply.class),
            new TypeDescriptor(5, new PathTimesOperationCodec(), PathTimesOperation.class),
            new TypeDescriptor(6, new PathsOperationCodec(), PathsOperation.class),
            new TypeDescriptor(7, new MkdirOperationCodec(), MkdirOperation.class),
            new TypeDescriptor(8, new RemoveOperationCodec(), RemoveOperation.class),
            new TypeDescriptor(9, new RenameOperationCodec(), RenameOperation.class),
            new TypeDescriptor(10, new HardlinkOperationCodec(), HardlinkOperation.class),
            new TypeDescriptor(11, new SymlinkOperationCodec(), SymlinkOperation.class),
            new TypeDescriptor(12, new OpenOperationCodec(), OpenOperation.class),
            new TypeDescriptor(13, new OpenTimesOperationCodec(), OpenTimesOperation.class),
            new TypeDescriptor(14, new ReadOperationCodec(), ReadOperation.class),
            new TypeDescriptor(15, new WriteOperationCodec(), WriteOperation.class),
            new TypeDescriptor(16, new TruncateOperationCodec(), TruncateOperation.class),
            new TypeDescriptor(17, new TimesOperationCodec(), TimesOperation.class),
            new TypeDescriptor(18, new OwnerOperationCodec(), OwnerOperation.class),
            new TypeDescriptor(19, new PermissionsOperationCodec(), PermissionsOperation.class),
            new TypeDescriptor(20, new AttributesCodec(), Attributes.class),
            new TypeDescriptor(101, new StatusOperationCodec(), StatusOperation.class),
            new TypeDescriptor(102, new DataOperationCodec(), DataOperation.class),
            new TypeDescriptor(103, new BytesPayloadCodec(), BytesPayload.class),
            new TypeDescriptor(104, new AttributesOperationCodec(), AttributesOperation.class),
            new TypeDescriptor(105, new AttributesReplyCodec(), AttributesReply.class),
            new TypeDescriptor(200, new PolymorphicCodec(typeDescriptors), NamedEntry.class, RawEntry.class),
            new TypeDescriptor(201, new NestedCodecSet(nestedDescriptors), Msg.class)
        };
    }

    public static Schema applyDescriptors(Schema schema) {
        return schema.register(messageDescriptors);
    }

    public static NestedCodecSet applyNestedDescriptors(NestedCodecSet nestedCodecSet) {
        return nestedCodecSet.registerCodecs(nestedDescriptors);
    }

    private CodecRegistry() {
    }

}
