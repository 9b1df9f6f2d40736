package com.elrorio.inet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import org.junit.Test;

public class JVerifyBeanInfoTest {

    @Test
    public void describesTheFourEditablePropertiesOfJVerify() {
        JVerifyBeanInfo info = new JVerifyBeanInfo();
        assertEquals(JVerify.class, info.getBeanDescriptor().getBeanClass());
        assertEquals("JVerify", info.getBeanDescriptor().getDisplayName());

        PropertyDescriptor[] properties = info.getPropertyDescriptors();
        assertEquals(4, properties.length);
        String[][] expected = {
                {"email", "getEmail", "setEmail"},
                {"verification", "getVerification", "setVerification"},
                {"nameserver", "getNameServer", "setNameServer"},
                {"timeout", "getTimeout", "setTimeout"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], properties[i].getName());
            assertEquals(expected[i][1], properties[i].getReadMethod().getName());
            assertEquals(expected[i][2], properties[i].getWriteMethod().getName());
        }
        assertEquals(JVerifyLevelEditor.class, properties[1].getPropertyEditorClass());
        assertNull(properties[0].getPropertyEditorClass());
    }

    @Test
    public void hasNoMonochromeIcons() {
        JVerifyBeanInfo info = new JVerifyBeanInfo();
        assertNull(info.getIcon(BeanInfo.ICON_MONO_16x16));
        assertNull(info.getIcon(BeanInfo.ICON_MONO_32x32));
        assertNull(info.getIcon(99));
    }
}
