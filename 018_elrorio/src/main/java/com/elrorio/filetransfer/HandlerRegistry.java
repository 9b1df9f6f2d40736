package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class HandlerRegistry implements TransferFactory {

    private static final String missingHandlerMessage = decode(77, unmask(""));

    private static final ServiceBinding[] defaultHandlers = {
        new ServiceBinding(

            Protocol2.FTP, new FtpTransferFactory()),
        new ServiceBinding(

            Protocol2.FTPS, new FtpsTransferFactory()),
        new ServiceBinding(

            Protocol2.FTPS_SSL, new FtpsTransferFactory()),
        new ServiceBinding(

            Protocol2.FTPS_TLS, new FtpsTransferFactory()),
        new ServiceBinding(

            Protocol2.FTPS_IMPLICIT, new FtpsImplicitTransferFactory()),
        new ServiceBinding(

            Protocol2.SFTP, new SftpTransferFactory()),
        new ServiceBinding(

            Protocol2.CUSTOM, new CustomTransferFactory())
    };

    public static HandlerRegistry createDefault() {
        return new HandlerRegistry(defaultHandlers);
    }

    private final Map<Protocol2, ServiceBinding> handlers = new HashMap<Protocol2, ServiceBinding>();

    public HandlerRegistry(ServiceBinding... handlers) {
        registerAll(handlers);
    }

    public boolean hasHandler(Protocol2 type) {
        return this.handlers.containsKey(type);
    }

    @Override
    public FileTransfer createTransfer(TransferSettings settings) throws FileTransferIOException {
        return findHandler(settings.getConnection())
            .handler
            .createTransfer(settings);
    }

    private void registerAll(ServiceBinding[] handlers) {
        for (ServiceBinding handler : handlers) {
            this.handlers.put(
                handler.type,
                handler
            );
        }
    }

    private ServiceBinding findHandler(Protocol2 type) {
        ServiceBinding binding = this.handlers.get(type);

        if (binding == null) {
            throw new IllegalArgumentException(
                missingHandlerMessage + type
            );
        }

        return binding;
    }

    // Undoes the single-character mask applied to short string constants.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Restores a string constant by XOR-ing each character with the key and a position-dependent value.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int shift;
            switch (i % 7) {
                case 0:
                    shift = 30;
                    break;
                case 1:
                    shift = 34;
                    break;
                case 2:
                    shift = 55;
                    break;
                case 3:
                    shift = 13;
                    break;
                case 4:
                    shift = 105;
                    break;
                case 5:
                    shift = 57;
                    break;
                default:
                    shift = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ shift));
        }
        return new String(chars).intern();
    }
}
