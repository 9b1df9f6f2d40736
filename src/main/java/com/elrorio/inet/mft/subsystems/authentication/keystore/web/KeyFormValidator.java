package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.Assert;

import java.util.Arrays;

class KeyFormValidator<T extends KeyPairWebMsg> implements Validator<T> {

    private final ViewHelper viewHelper;
    
    private static final String[] strings = new String[]{
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
        xorCharsToString(stringToXorChars("")),
    };

    KeyFormValidator(final ViewHelper viewHelper) {
    	Assert.notNull(viewHelper);
        this.viewHelper = viewHelper;
    }

    public void validate(KeyPairWebMsg msg, ResponseResult result) {}

    public void validatePrivateKeyHash(DownloadPrivateKeyMsg downloadMsg, ResponseResult result) {
        Util.assertNotNull(viewHelper.getPrivateKeyData(), result, strings[6]);
        Util.assertIsTrue(viewHelper.getPrivateKeyHash().equals(downloadMsg.getAlias()), result, strings[6]);
    }

    public void validatePublicKeyForm(GenerateKeyPairMsg generateMsg, ResponseResult result) {
        if (!viewHelper.isOriginalForm(generateMsg.getAlias())) {
            result.setText(strings[0], false);
            return;
        }
        Util.assertIsTrue(generateMsg.getKeySize() != -1, result, strings[5]);
        Util.assertNotNull(generateMsg.getKeyAlgorithm(), result, strings[4]);
        Util.assertNotNull(generateMsg.getKeyStoreType(), result, strings[1]);
        Util.assertIsTrue(Arrays.equals(generateMsg.getStorePassword(), generateMsg.getKeyPassword()), result, strings[3]);
    }

    public void validateImportFile(ImportPublicKeyMsg importMsg, ResponseResult result) {
        if (!viewHelper.isOriginalForm(importMsg.getAlias())) {
            result.setText(strings[0], false);
            return;
        }
        MultipartFile file = importMsg.getUploadedFile();
        Util.assertIsTrue(file != null && !file.isEmpty(), result, strings[2]);

        Util.assertNotNull(importMsg.getKeyStoreType(), result, strings[1]);
    }

	// Decodes an obfuscated string constant
	private static char[] stringToXorChars(String s) { 	char[] ca = s.toCharArray(); 	if(ca.length < 2){ca[0] ^= 0x22;} 	return ca; 	}

	private static String xorCharsToString(char[] arr) {
		for (int i = 0; i < arr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 117;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 46;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 34;
					break;
			}
			arr[i] = (char) (arr[i] ^ key);
		}
		return new String(arr).intern();
	}

}
