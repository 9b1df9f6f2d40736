package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.management.descriptors.UserConfirmationServiceConfiguration;
import com.elrorio.inet.mftserver.operation.authentication.ConfirmationService;
import com.elrorio.inet.mftserver.operation.authentication.user.CustomUserConfirmationServiceConfiguration;

public class CustomUserConfirmationServiceFactory implements SubsystemNotFoundException {

    private static final String errorPrefix;

    // Decodes the XOR-masked error prefix
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (121 ^ mask));
        }
        errorPrefix = new String(chars).intern();
    }

    @Override
    public ChannelNotFoundException createConfirmationService(UserConfirmationServiceConfiguration serviceDescriptor) throws ConfirmationServiceException {
        try {
            if (!(serviceDescriptor instanceof CustomUserConfirmationServiceConfiguration)) {
                throw new UnsupportedConfigurationException(serviceDescriptor);
            }
            CustomUserConfirmationServiceConfiguration customAuthenticationServiceDescriptor = (CustomUserConfirmationServiceConfiguration) serviceDescriptor;
            ConfirmationService confirmationService = (ConfirmationService) Class.forName(customAuthenticationServiceDescriptor.getServiceClassName()).newInstance();
            return new CustomConfirmationService(customAuthenticationServiceDescriptor, confirmationService);
        } catch (Throwable e) {
            throw new ConfirmationServiceException(errorPrefix + e.getMessage());
        }
    }
}
