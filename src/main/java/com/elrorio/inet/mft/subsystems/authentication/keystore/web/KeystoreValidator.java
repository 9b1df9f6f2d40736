package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;

import java.util.Arrays;

class KeystoreValidator<T extends ContextResponseAction> implements Validator<T> {

    private final ViewHelper helper;

    KeystoreValidator(ViewHelper helper) {
        Assert.notNull(helper);
        this.helper = helper;
    }

    public void validate(T request, ResponseResult result) {
    }

    public void validatePrivateKey(KeystoreRequest request, ResponseResult result) {
        Validator.Util.assertNotNull(helper.getPrivateKeyData(), result, messages[0]);
        Validator.Util.assertIsTrue(helper.getPrivateKeyHash().equals(request.getBlankParameter()), result, messages[0]);
    }

    public void validateKeyGeneration(KeyPairRequest request, ResponseResult result) {
        validateOriginalForm(request, result);
        if (result.isError()) return;

        Validator.Util.assertIsTrue(request.getKeySize() != -1, result, messages[5]);
        Validator.Util.assertNotNull(request.getAlias(), result, messages[4]);
        Validator.Util.assertNotNull(request.getKeyAlgorithm(), result, messages[1]);
        Validator.Util.assertIsTrue(Arrays.equals(request.getPassword(), request.getKeyPassword()), result, messages[6]);
    }

    public void validateKeyImport(KeyEntryRequest request, ResponseResult result) {
        validateOriginalForm(request, result);
        if (result.isError()) return;

        Validator.Util.assertIsValid(request.getAlias(), result, messages[7]);
        validateEmail(request.getAliasSuffix(), result, messages[3]);
        Validator.Util.assertIsTrue(request.getKeyIndex() != -1, result, messages[5]);
        Validator.Util.assertNotNull(request.getKeystoreName(), result, messages[4]);
        Validator.Util.assertIsTrue(Arrays.equals(request.getStorePassword(), request.getKeyPassword()), result, messages[6]);
        if (result.isSuccess()) validateAliasUnused(request.getQualifiedAlias(), result);
    }

    public void validatePublicKeyUpload(ImportKeyRequest request, ResponseResult result) {
        validateOriginalForm(request, result);
        if (result.isError()) return;

        MultipartFile file = request.getUploadedFile();

        Validator.Util.assertIsTrue(file != null && !file.isEmpty(), result, messages[2]);
        Validator.Util.assertNotNull(request.getKeyFormat(), result, messages[1]);
    }

    public void validateKeystoreUpload(KeystoreUploadRequest request, ResponseResult result) {
        validateOriginalForm(request, result);
        if (result.isError()) return;

        MultipartFile file = request.getUploadedFile();

        Validator.Util.assertIsTrue(file != null && !file.isEmpty(), result, messages[9]);
    }

    private void validateEmail(String value, ResponseResult result, String key) {
        if (value.length() > 0) Validator.Util.assertIsTrue(new EmailAddress(value).isValid(), result, key);
    }

    private void validateOriginalForm(KeyFormRequest request, ResponseResult result) {
        if(!helper.isOriginalForm(request.getFormId())) result.setText(messages[10], false);
    }

    private void validateAliasUnused(String alias, ResponseResult result) {
        PgpKeystore keys = helper.getPgpKeys();
        if (Arrays.asList(keys.getPublicAliases()).contains(alias) || Arrays.asList(keys.getSecretAliases()).contains(alias)) {
            result.setErrorKey(messages[8], alias);
        }
    }

    private static final String[] messages = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // Decodes the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 64; break;
                case 1: key = 21; break;
                case 2: key = 2; break;
                case 3: key = 120; break;
                default: key = 111; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
