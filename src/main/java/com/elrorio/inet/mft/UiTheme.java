package com.elrorio.inet.mft;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Comparator;

@ClassMarker
public final class UiTheme implements Serializable, Comparable<UiTheme> {

    public static final String DEFAULT_NAME;
    public static final String CUSTOM_NAME;

    public final String name;
    public final String group;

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

    private static final String[] TEXTS;

    static {
        String[] texts = new String[17];
        int count = unpack("", '\u0014', 12, texts, 0);
        unpack("", '\t', 15, texts, count);
        TEXTS = texts;
        CUSTOM_NAME = TEXTS[14];
        DEFAULT_NAME = TEXTS[2];
    }

    /**
     * Unmasks the length-prefixed strings packed in {@code packed} into {@code target}, starting at {@code index}.
     * Returns the index after the last string written.
     */
    private static int unpack(final String packed, final int firstLength, final int key,
                              final String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            final char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(final int position) {
        switch (position % 7) {
            case 0:
                return 89;
            case 1:
                return 40;
            case 2:
                return 3;
            case 3:
                return 26;
            case 4:
                return 79;
            case 5:
                return 34;
            default:
                return 36;
        }
    }

    @JsonCreator
    public UiTheme(final @JsonProperty("name") String name) {
        this(name, null);
    }

    public UiTheme(final String name, final String group) {
        Parameters.assertStringValid(name);
        this.name = name;
        this.group = group;
    }

    public UiTheme(final String name, final String group,
                   final String activeItemTextColor,
                   final String activeItemBgColor,
                   final String itemHoverColor,
                   final String itemBgHoverColor,
                   final String panelTextColor,
                   final String panelBgColor,
                   final String panelBorderColor,
                   final String buttonTextColor,
                   final String buttonBgColor,
                   final String buttonBorderColor,
                   final String buttonTextHoverColor,
                   final String buttonBgHoverColor,
                   final String buttonBorderHoverColor) {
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

    public UiTheme(final UiTheme template) {
        this(template.name,
                template.group,
                template.activeItemTextColor,
                template.activeItemBgColor,
                template.itemHoverColor,
                template.itemBgHoverColor,
                template.panelTextColor,
                template.panelBgColor,
                template.panelBorderColor,
                template.buttonTextColor,
                template.buttonBgColor,
                template.buttonBorderColor,
                template.buttonTextHoverColor,
                template.buttonBgHoverColor,
                template.buttonBorderHoverColor);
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

    public void setActiveItemTextColor(final String activeItemTextColor) {
        this.activeItemTextColor = activeItemTextColor;
    }

    public String getActiveItemBgColor() {
        return activeItemBgColor;
    }

    public void setActiveItemBgColor(final String activeItemBgColor) {
        this.activeItemBgColor = activeItemBgColor;
    }

    public String getItemHoverColor() {
        return itemHoverColor;
    }

    public void setItemHoverColor(final String itemHoverColor) {
        this.itemHoverColor = itemHoverColor;
    }

    public String getItemBgHoverColor() {
        return itemBgHoverColor;
    }

    public void setItemBgHoverColor(final String itemBgHoverColor) {
        this.itemBgHoverColor = itemBgHoverColor;
    }

    public String getPanelTextColor() {
        return panelTextColor;
    }

    public void setPanelTextColor(final String panelTextColor) {
        this.panelTextColor = panelTextColor;
    }

    public String getPanelBgColor() {
        return panelBgColor;
    }

    public void setPanelBgColor(final String panelBgColor) {
        this.panelBgColor = panelBgColor;
    }

    public String getPanelBorderColor() {
        return panelBorderColor;
    }

    public void setPanelBorderColor(final String panelBorderColor) {
        this.panelBorderColor = panelBorderColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public void setButtonTextColor(final String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBgColor() {
        return buttonBgColor;
    }

    public void setButtonBgColor(final String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public String getButtonBorderColor() {
        return buttonBorderColor;
    }

    public void setButtonBorderColor(final String buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
    }

    public String getButtonTextHoverColor() {
        return buttonTextHoverColor;
    }

    public void setButtonTextHoverColor(final String buttonTextHoverColor) {
        this.buttonTextHoverColor = buttonTextHoverColor;
    }

    public String getButtonBgHoverColor() {
        return buttonBgHoverColor;
    }

    public void setButtonBgHoverColor(final String buttonBgHoverColor) {
        this.buttonBgHoverColor = buttonBgHoverColor;
    }

    public String getButtonBorderHoverColor() {
        return buttonBorderHoverColor;
    }

    public void setButtonBorderHoverColor(final String buttonBorderHoverColor) {
        this.buttonBorderHoverColor = buttonBorderHoverColor;
    }

    @Override
    public int compareTo(final UiTheme other) {
        if (this == other) {
            return 0;
        }

        return Comparator.comparing(UiTheme::getName)
                .thenComparing(UiTheme::getActiveItemTextColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getActiveItemBgColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getItemHoverColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getItemBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getPanelTextColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getPanelBgColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getPanelBorderColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonTextColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonBgColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonBorderColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonTextHoverColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .thenComparing(UiTheme::getButtonBorderHoverColor, Comparator.nullsFirst(Comparator.naturalOrder()))
                .compare(this, other);
    }

    @Override
    public String toString() {
        return TEXTS[16] + name + '\'' +
                TEXTS[15] + group + '\'' +
                TEXTS[12] + activeItemTextColor + '\'' +
                TEXTS[8] + activeItemBgColor + '\'' +
                TEXTS[3] + itemHoverColor + '\'' +
                TEXTS[0] + itemBgHoverColor + '\'' +
                TEXTS[6] + panelTextColor + '\'' +
                TEXTS[11] + panelBgColor + '\'' +
                TEXTS[5] + panelBorderColor + '\'' +
                TEXTS[13] + buttonTextColor + '\'' +
                TEXTS[9] + buttonBgColor + '\'' +
                TEXTS[1] + buttonBorderColor + '\'' +
                TEXTS[10] + buttonTextHoverColor + '\'' +
                TEXTS[7] + buttonBgHoverColor + '\'' +
                TEXTS[4] + buttonBorderHoverColor + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        final UiTheme that = (UiTheme) other;
        return name.equals(that.name);
    }
}
