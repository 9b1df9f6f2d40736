package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.Context;
import com.elrorio.util.workflow.Expression;
import com.elrorio.util.workflow.Variable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

class ExpressionEditorPanel2 extends ContextPanel {
  private static final String title = xorDecode(toXorChars(""));
  private static final Class[] supportedTypes = new Class[]{boolean.class, byte.class,
      short.class, int.class, long.class, String.class};

  private final Expression expression;
  private final PropertyRow[] properties;

  public ExpressionEditorPanel2(EventContext context, Class props, Expression expression) {
    super(new BorderLayout(), context);
    boolean verbose = PropertyPanel.verbose;
    Assert.notNull(props);
    Assert.notNull(expression);
    this.expression = expression;

    properties = wrapProperties(readableProperties(props));
    GridBagPanel panel = new GridBagPanel();
    int i = 0;
    int length = properties.length;
    while (i < length) {
      properties[i].addTo(panel);
      ++i;
      if (verbose) {
        break;
      }
    }

    panel.setBorder(UITools.createRecommendedBorder());
    add(new JScrollPane(panel), title);
  }

  public boolean evaluate() {
    return (Boolean) expression.compute(buildContext());
  }

  private Context buildContext() {
    boolean verbose = PropertyPanel.verbose;
    Context context = new Context();
    int i = 0;
    int length = properties.length;
    while (i < length) {
      PropertyRow property = properties[i];
      Variable variable = new Variable(property.getName(), property.getValue());
      context.addVariable(variable);
      ++i;
      if (verbose) {
        break;
      }
    }
    return context;
  }

  private PropertyRow[] wrapProperties(ObjectProperty[] properties) {
    boolean verbose = PropertyPanel.verbose;
    List list = new ArrayList();
    int i = 0;
    int length = properties.length;
    while (i < length) {
      ObjectProperty property = properties[i];
      list.add(new PropertyRow(this, property));
      ++i;
      if (verbose) {
        break;
      }
    }
    return (PropertyRow[]) list.toArray(new PropertyRow[list.size()]);
  }

  private static ObjectProperty[] readableProperties(Class props) {
    boolean verbose = PropertyPanel.verbose;
    List list = new ArrayList();
    int i = 0;
    int length = supportedTypes.length;
    while (i < length) {
      list.addAll(Arrays.asList(ObjectProperty.getReadableProperties(props, supportedTypes[i])));
      ++i;
      if (verbose) {
        break;
      }
    }
    return (ObjectProperty[]) list.toArray(new ObjectProperty[list.size()]);
  }

  // string decoding: single-char strings get an extra xor, then a 5-key rolling xor
  private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if(chars.length < 2) { chars[0] ^= 11; } return chars; }
  private static String xorDecode(char[] chars) { int max1 = chars.length; for(int i = 0; i < max1; i++) { chars[i] ^= i % 5 == 0 ? 105 : i % 5 == 1 ? 34 : i % 5 == 2 ? 40 : i % 5 == 3 ? 23 : 11; } return new String(chars).intern(); }
}
