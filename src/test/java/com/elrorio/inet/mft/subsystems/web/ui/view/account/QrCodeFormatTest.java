package com.elrorio.inet.mft.subsystems.web.ui.view.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class QrCodeFormatTest {

    private static final String PREFIX = "data:image/png;base64,";

    /** The QR code of the second sign-in step reads back as the key URI of the user's label and shared secret. */
    @Test
    public void dataUrlHoldsTheKeyUriOfTheSecret() throws Exception {
        String dataUrl = QrCodeFormat.formatAsDataUrl("JBSWY3DPEHPK3PXP", "alice smith@example.com", 200, 200);

        assertTrue(dataUrl.startsWith(PREFIX));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(dataUrl.substring(PREFIX.length()))));
        assertEquals(200, image.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)))).getText();
        assertEquals("otpauth://totp/alice%20smith%40example.com?secret=JBSWY3DPEHPK3PXP", text);
    }
}
