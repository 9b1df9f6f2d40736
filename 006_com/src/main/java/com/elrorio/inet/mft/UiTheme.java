package com.elrorio.inet.mft;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A set of colors that are used for an UI theme.
 */
@ApplicationMarker
public final class UiTheme implements Serializable, Comparable<UiTheme> {

    public static final String DEFAULT_NAME;

    public static final String CUSTOM_NAME;

    public final String name;
    public final String group;

    // fields can be set separately or all together
    private String activeItemTextColor;
    private String activeItemBgColor;
    private String itemHoverColor;
    private String itemBgHoverColor;
    private String panelTextColor;
    private String panelBgColor;
    private String panelBorderColor;
    private String buttonTextColor;
    private String buttonBgColor;
    private String buttonBorderColor;
    private String buttonTextHoverColor;
    private String buttonBgHoverColor;
    private String buttonBorderHoverColor;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[17];
        int count = decode("", 16, 22, strings, 0);
        decode("", 6, 54, strings, count);
        STRINGS = strings;
        DEFAULT_NAME = STRINGS[1];
        CUSTOM_NAME = STRINGS[15];
    }

    // decodes the length-prefixed segments of an encoded string table
    private static int decode(String data, int length, int key, String[] target, int index) {
        int[] mask = {44, 13, 89, 4, 28, 44, 36};
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    @JsonCreator
    public UiTheme(@JsonProperty("name") String name) {
        this(name, null);
    }

    public UiTheme(String name, String group) {
        Parameters.assertStringValid(name);

        this.name = name;
        this.group = group;
    }

    public UiTheme(
            String name,
            String group,
            String activeItemTextColor,
            String activeItemBgColor,
            String itemHoverColor,
            String itemBgHoverColor,
            String panelTextColor,
            String panelBgColor,
            String panelBorderColor,
            String buttonTextColor,
            String buttonBgColor,
            String buttonBorderColor,
            String buttonTextHoverColor,
            String buttonBgHoverColor,
            String buttonBorderHoverColor
    ) {
        this(name, group);

        this.activeItemTextColor = activeItemTextColor;
        this.activeItemBgColor = activeItemBgColor;
        this.itemHoverColor = itemHoverColor;
        this.itemBgHoverColor = itemBgHoverColor;
        this.panelTextColor = panelTextColor;
        this.panelBgColor = panelBgColor;
        this.panelBorderColor = panelBorderColor;
        this.buttonTextColor = buttonTextColor;
        this.buttonBgColor = buttonBgColor;
        this.buttonBorderColor = buttonBorderColor;
        this.buttonTextHoverColor = buttonTextHoverColor;
        this.buttonBgHoverColor = buttonBgHoverColor;
        this.buttonBorderHoverColor = buttonBorderHoverColor;
    }

    public UiTheme(UiTheme other) {
        this(
                other.name,
                other.group,
                other.activeItemTextColor,
                other.activeItemBgColor,
                other.itemHoverColor,
                other.itemBgHoverColor,
                other.panelTextColor,
                other.panelBgColor,
                other.panelBorderColor,
                other.buttonTextColor,
                other.buttonBgColor,
                other.buttonBorderColor,
                other.buttonTextHoverColor,
                other.buttonBgHoverColor,
                other.buttonBorderHoverColor
        );
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getActiveItemTextColor() {
        return activeItemTextColor;
    }

    public void setActiveItemTextColor(String activeItemTextColor) {
        this.activeItemTextColor = activeItemTextColor;
    }

    public String getActiveItemBgColor() {
        return activeItemBgColor;
    }

    public void setActiveItemBgColor(String activeItemBgColor) {
        this.activeItemBgColor = activeItemBgColor;
    }

    public String getItemHoverColor() {
        return itemHoverColor;
    }

    public void setItemHoverColor(String itemHoverColor) {
        this.itemHoverColor = itemHoverColor;
    }

    public String getItemBgHoverColor() {
        return itemBgHoverColor;
    }

    public void setItemBgHoverColor(String itemBgHoverColor) {
        this.itemBgHoverColor = itemBgHoverColor;
    }

    public String getPanelTextColor() {
        return panelTextColor;
    }

    public void setPanelTextColor(String panelTextColor) {
        this.panelTextColor = panelTextColor;
    }

    public String getPanelBgColor() {
        return panelBgColor;
    }

    public void setPanelBgColor(String panelBgColor) {
        this.panelBgColor = panelBgColor;
    }

    public String getPanelBorderColor() {
        return panelBorderColor;
    }

    public void setPanelBorderColor(String panelBorderColor) {
        this.panelBorderColor = panelBorderColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public String getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(String buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
    }

    public String getButtonTextHoverColor() {
        return buttonTextHoverColor;
    }

    public void setButtonTextHoverColor(String buttonTextHoverColor) {
        this.buttonTextHoverColor = buttonTextHoverColor;
    }

    public String getButtonBgHoverColor() {
        return buttonBgHoverColor;
    }

    public void setButtonBgHoverColor(String buttonBgHoverColor) {
        this.buttonBgHoverColor = buttonBgHoverColor;
    }

    public String getButtonBorderHoverColor() {
        return buttonBorderHoverColor;
    }

    public void setButtonBorderHoverColor(String buttonBorderHoverColor) {
        this.buttonBorderHoverColor = buttonBorderHoverColor;
    }

    @Override
    public int compareTo(UiTheme other) {
        //noinspection ObjectEquality
        if (this == other) {
            return 0;
        }

        return Comparator.comparing(
                UiTheme::getName
        ).thenComparing(
                UiTheme::getActiveItemTextColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getActiveItemBgColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getItemHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getItemBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getPanelTextColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getPanelBgColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getPanelBorderColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonTextColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonBgColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonBorderColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonTextHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).thenComparing(
                UiTheme::getButtonBorderHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())
        ).compare(this, other);
    }

    @Override
    public String toString() {
        return STRINGS[4] + name + '\'' +
                STRINGS[7] + group + '\'' +
                STRINGS[8] + activeItemTextColor + '\'' +
                STRINGS[12] + activeItemBgColor + '\'' +
                STRINGS[3] + itemHoverColor + '\'' +
                STRINGS[6] + itemBgHoverColor + '\'' +
                STRINGS[11] + panelTextColor + '\'' +
                STRINGS[0] + panelBgColor + '\'' +
                STRINGS[9] + panelBorderColor + '\'' +
                STRINGS[14] + buttonTextColor + '\'' +
                STRINGS[2] + buttonBgColor + '\'' +
                STRINGS[13] + buttonBorderColor + '\'' +
                STRINGS[5] + buttonTextHoverColor + '\'' +
                STRINGS[16] + buttonBgHoverColor + '\'' +
                STRINGS[10] + buttonBorderHoverColor + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        //noinspection ObjectEquality
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        UiTheme that = (UiTheme) obj;

        return name.equals(that.name);
    }

}
