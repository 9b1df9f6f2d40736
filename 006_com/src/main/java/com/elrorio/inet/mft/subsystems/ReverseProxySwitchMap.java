package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.resources.AmazonS3ReverseProxyDescriptor;
import com.elrorio.inet.mft.resources.GoogleCloudStorageReverseProxyDescriptor;

class ReverseProxySwitchMap {

    static final int[] amazonAuthMap = new int[AmazonS3ReverseProxyDescriptor.AuthenticationType.values().length];
    static final int[] serverSideEncryptionMap = new int[AmazonS3ReverseProxyDescriptor.ServerSideEncryptionType.values().length];
    static final int[] googleCloudAuthMap = new int[GoogleCloudStorageReverseProxyDescriptor.AuthenticationType.values().length];

    static {
        try {
            amazonAuthMap[AmazonS3ReverseProxyDescriptor.AuthenticationType.CREDENTIALS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
        try {
            amazonAuthMap[AmazonS3ReverseProxyDescriptor.AuthenticationType.USER_CREDENTIALS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
        try {
            amazonAuthMap[AmazonS3ReverseProxyDescriptor.AuthenticationType.IAM_ROLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }

    static {
        try {
            serverSideEncryptionMap[AmazonS3ReverseProxyDescriptor.ServerSideEncryptionType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
        try {
            serverSideEncryptionMap[AmazonS3ReverseProxyDescriptor.ServerSideEncryptionType.AMAZON_S3_MANAGED_KEYS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
        try {
            serverSideEncryptionMap[AmazonS3ReverseProxyDescriptor.ServerSideEncryptionType.AWS_KMS_MANAGED_KEYS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }

    static {
        try {
            googleCloudAuthMap[GoogleCloudStorageReverseProxyDescriptor.AuthenticationType.CREDENTIALS_FILE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
        try {
            googleCloudAuthMap[GoogleCloudStorageReverseProxyDescriptor.AuthenticationType.DEFAULT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // Ignore
        }
    }
}
