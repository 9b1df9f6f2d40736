package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.StringTools;

import java.util.Collection;

public class VisualElementPresenter implements ElementPresenter, ElementView.Listener, TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

    private final String[] TYPES = {encodedStrings[0], 
                                    encodedStrings[4], 
                                    encodedStrings[3], 
                                    encodedStrings[1], 
                                    encodedStrings[2]};
    private final ElementView view;
    private ElementPresenter.Listener listener;
    private boolean edit;
    private Collection<String> existingElements;

    public VisualElementPresenter(ElementView view) {
        Assert.notNull(view);
        this.view = view;
        this.existingElements = CollectionTools.newLinkedList();
    }

    public void newElement(Collection<String> existingElements, ElementPresenter.Listener l) {
        this.existingElements = existingElements;
        this.listener = l;
        this.edit = false;
        view.setName("");
        view.setTypes(TYPES);
        view.setValue("");
        view.setRequired(true);
        view.setNew(true);
        view.show(this);
    }

    public void editElement(FormElement element, ElementPresenter.Listener l) {
        this.listener = l;
        this.edit = true;
        try {
            view.setName(element.getName());
            view.setTypes(TYPES);
            view.setRequired(element.isRequired());
            view.setNew(false);
            element.accept(this);
            view.show(this);
        } catch (Exception e) {
            view.showUnsupportedTypeError(element.getClass().getSimpleName());
        }
    }

    public void onSubmit(ElementView view) {
        if (validate(view)) {
            try {
                FormElement element = createElement(view);
                this.view.hide();
                if (edit) {
                    listener.onEditCompleted(this, element);
                } else {
                    listener.onNewCompleted(this, element);
                }
            } catch (Exception e) {
                view.showUnsupportedTypeError(view.getType());
            }
        }
    }

    public void onCancel(ElementView view) {
        this.view.hide();
        listener.onCancelled(this);
    }

    public ElementView visit(TextElement e) {
        view.setType(encodedStrings[0]);
        view.setValue(e.getValue());
        return view;
    }

    public ElementView visit(MemoElement e) {
        view.setType(encodedStrings[4]);
        view.setValue(e.getValue());
        return view;
    }

    public ElementView visit(DropdownElement e) {
        view.setType(encodedStrings[3]);
        view.setValue(StringTools.combine("", e.getValues()));
        return view;
    }

    public ElementView visit(MultiselectElement e) {
        view.setType(encodedStrings[1]);
        view.setValue(StringTools.combine("", e.getValues()));
        return view;
    }

    public ElementView visit(RadioElement e) {
        view.setType(encodedStrings[2]);
        view.setValue(StringTools.combine("", e.getValues()));
        return view;
    }

    private boolean validate(ElementView view) {
        if (view.getName().trim().length() == 0) {
            view.showBadNameError();
            return false;
        }
        if (!edit && existingElements.contains(view.getName())) {
            view.showNameExistsError(view.getName());
            return false;
        }
        return true;
    }

    private FormElement createElement(ElementView view) throws Exception {
        if (encodedStrings[0].equals(view.getType())) {
            return new TextElement(
                    view.getName(),
                    view.getValue(),
                    view.getRequired()
            );
        } else if (encodedStrings[4].equals(view.getType())) {
            return new MemoElement(
                    view.getName(),
                    view.getValue(),
                    view.getRequired()
            );
        } else if (encodedStrings[3].equals(view.getType())) {
            return new DropdownElement(
                    view.getName(),
                    view.getValue().split(""),
                    view.getRequired()
            );
        } else if (encodedStrings[1].equals(view.getType())) {
            return new MultiselectElement(
                    view.getName(),
                    view.getValue().split(""),
                    view.getRequired()
            );
        } else if (encodedStrings[2].equals(view.getType())) {
            return new RadioElement(
                    view.getName(),
                    view.getValue().split(""),
                    view.getRequired()
            );
        }
        throw new Exception(encodedStrings[5]

        );
    }

    private static final String[] encodedStrings = {decodeString(encodeChars("")), 
                                                    decodeString(encodeChars("")), 
                                                    decodeString(encodeChars("")), 
                                                    decodeString(encodeChars("")), 
                                                    decodeString(encodeChars("")), 
                                                    decodeString(encodeChars(""))};

   private static char[] encodeChars(String value) {
      char[] chars = value.toCharArray();
       if (chars.length < 2) {
           chars[0] ^= 0x49;
       }
       return chars;
   }

   // Reverses the XOR masking of the string table with a five-key cycle.
   private static  String decodeString(char[] chars) {
      for (int i = 0; chars.length > i; i++) {
          int key;
          switch (i % 5) {
          case 0:  key = 96;
          break;
          case 1:  key = 69;
          break;
          case 2:  key = 40;
          break;
          case 3:  key = 43;
          break;
          default: key = 73;
          }
          chars[i] = (char)(chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
