package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class HttpServicePanel extends ContextPanel implements ServiceDescriptorEditor {
   private final JCheckBox httpCheckBox = new JCheckBox();
   private final JCheckBox httpsCheckBox = new JCheckBox();
   private static final String[] texts = new String[]{
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars("")),
       decode(toMaskedChars(""))
   };

   public HttpServicePanel(EventContext context) {
      super(context);
      this.initCheckBoxes();
      this.initLayout();
   }

   public HttpServicePanel(EventContext eventContext, HttpServiceDescriptor descriptor) {
      this(eventContext);
      this.setServiceDescriptor(descriptor);
   }

   public boolean accepts(ServiceDescriptor descriptor) {
      return descriptor instanceof HttpServiceDescriptor;
   }

   public ServiceDescriptor getServiceDescriptor() {
      return new HttpServiceDescriptor(this.httpCheckBox.isSelected(), this.httpsCheckBox.isSelected());
   }

   public void setServiceDescriptor(ServiceDescriptor descriptor) {
      HttpServiceDescriptor httpServiceDescriptor = (HttpServiceDescriptor)descriptor;
      this.httpCheckBox.setSelected(httpServiceDescriptor.getHttpAllowed());
      this.httpsCheckBox.setSelected(httpServiceDescriptor.getHttpsAllowed());
   }

   public void destroy() {
   }

   public boolean isCorrect() {
      return true;
   }

   public String toString() {
      return texts[0];
   }

   private void initCheckBoxes() {
      this.httpCheckBox.setText(texts[0]);
      this.httpsCheckBox.setText(texts[6]);
   }

   private void initLayout() {
      this.setLayout(new BorderLayout());
      this.add(new JScrollPane(this.createCheckBoxPanel()), texts[1]);
      this.add(this.createButtonPanel(), texts[2]);
   }

   private JPanel createCheckBoxPanel() {
      JPanel panel = new JPanel(new MigLayout("", texts[5], texts[3]));
      panel.add(this.httpCheckBox, texts[4]);
      panel.add(this.httpsCheckBox, texts[4]);
      return panel;
   }

   private JPanel createButtonPanel() {
      return UITools.createButtonsPanel(new JButton[0], 2);
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 101);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String decode(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 93;
            break;
         case 1:
            byte0 = 62;
            break;
         case 2:
            byte0 = 111;
            break;
         case 3:
            byte0 = 5;
            break;
         default:
            byte0 = 101;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
