package com.elrorio.inet.filetransfer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.Comparator;

@ComponentAnnotation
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
    private static final String[] stringTable;

    @JsonCreator
    public UiTheme(@JsonProperty("name") String name) {
        this(name, null);
    }

    public UiTheme(String name, String group) {
        Parameters.assertStringValid(name);
        this.name = name;
        this.group = group;
    }

    public UiTheme(String name, String group, String activeItemTextColor, String activeItemBgColor, String itemHoverColor, String itemBgHoverColor, String panelTextColor, String panelBgColor, String panelBorderColor, String buttonTextColor, String buttonBgColor, String buttonBorderColor, String buttonTextHoverColor, String buttonBgHoverColor, String buttonBorderHoverColor) {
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

    public UiTheme(UiTheme theme) {
        this(theme.name, theme.group, theme.activeItemTextColor, theme.activeItemBgColor, theme.itemHoverColor, theme.itemBgHoverColor, theme.panelTextColor, theme.panelBgColor, theme.panelBorderColor, theme.buttonTextColor, theme.buttonBgColor, theme.buttonBorderColor, theme.buttonTextHoverColor, theme.buttonBgHoverColor, theme.buttonBorderHoverColor);
    }

    public String getName() {
        return this.name;
    }

    public String getGroup() {
        return group;
    }

    public String getActiveItemTextColor() {
        return this.activeItemTextColor;
    }

    public void setActiveItemTextColor(String activeItemTextColor) {
        this.activeItemTextColor = activeItemTextColor;
    }

    public String getActiveItemBgColor() {
        return this.activeItemBgColor;
    }

    public void setActiveItemBgColor(String activeItemBgColor) {
        this.activeItemBgColor = activeItemBgColor;
    }

    public String getItemHoverColor() {
        return this.itemHoverColor;
    }

    public void setItemHoverColor(String itemHoverColor) {
        this.itemHoverColor = itemHoverColor;
    }

    public String getItemBgHoverColor() {
        return this.itemBgHoverColor;
    }

    public void setItemBgHoverColor(String itemBgHoverColor) {
        this.itemBgHoverColor = itemBgHoverColor;
    }

    public String getPanelTextColor() {
        return this.panelTextColor;
    }

    public void setPanelTextColor(String panelTextColor) {
        this.panelTextColor = panelTextColor;
    }

    public String getPanelBgColor() {
        return this.panelBgColor;
    }

    public void setPanelBgColor(String panelBgColor) {
        this.panelBgColor = panelBgColor;
    }

    public String getPanelBorderColor() {
        return this.panelBorderColor;
    }

    public void setPanelBorderColor(String panelBorderColor) {
        this.panelBorderColor = panelBorderColor;
    }

    public String getButtonTextColor() {
        return this.buttonTextColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public String getButtonBgColor() {
        return this.buttonBgColor;
    }

    public void setButtonBgColor(String buttonBgColor) {
        this.buttonBgColor = buttonBgColor;
    }

    public String getButtonBorderColor() {
        return this.buttonBorderColor;
    }

    public void setButtonBorderColor(String buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
    }

    public String getButtonTextHoverColor() {
        return this.buttonTextHoverColor;
    }

    public void setButtonTextHoverColor(String buttonTextHoverColor) {
        this.buttonTextHoverColor = buttonTextHoverColor;
    }

    public String getButtonBgHoverColor() {
        return this.buttonBgHoverColor;
    }

    public void setButtonBgHoverColor(String buttonBgHoverColor) {
        this.buttonBgHoverColor = buttonBgHoverColor;
    }

    public String getButtonBorderHoverColor() {
        return this.buttonBorderHoverColor;
    }

    public void setButtonBorderHoverColor(String buttonBorderHoverColor) {
        this.buttonBorderHoverColor = buttonBorderHoverColor;
    }

    @Override
    public int compareTo(UiTheme theme) {
        if (this == theme) {
            return 0;
        }
        return Comparator.comparing(UiTheme::getName).thenComparing(UiTheme::getActiveItemTextColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getActiveItemBgColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getItemHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getItemBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getPanelTextColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getPanelBgColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getPanelBorderColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonTextColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonBgColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonBorderColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonTextHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonBgHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(UiTheme::getButtonBorderHoverColor, Comparator.nullsFirst(Comparator.naturalOrder())).compare(this, theme);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = UiTheme.stringTable;
        return builder.append(strings[3]).append(name).append('\'').append(strings[16]).append(group).append('\'').append(strings[7])
                .append(activeItemTextColor).append('\'').append(strings[8]).append(activeItemBgColor).append('\'')
                .append(strings[15]).append(itemHoverColor).append('\'').append(strings[10]).append(itemBgHoverColor).append('\'')
                .append(strings[12]).append(panelTextColor).append('\'').append(strings[5]).append(panelBgColor).append('\'')
                .append(strings[14]).append(panelBorderColor).append('\'').append(strings[13]).append(buttonTextColor).append('\'')
                .append(strings[11]).append(buttonBgColor).append('\'').append(strings[9]).append(buttonBorderColor).append('\'')
                .append(strings[1]).append(buttonTextHoverColor).append('\'').append(strings[0]).append(buttonBgHoverColor)
                .append('\'').append(strings[6]).append(buttonBorderHoverColor).append('\'').append('}').toString();
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        UiTheme theme = (UiTheme) o;
        return this.name.equals(theme.name);
    }

    // Decodes the class's string table and the theme name constants.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int position = -1;
        outer: while (true) {
            int key = 6;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        stringTable = decoded;
                                        String[] strings = UiTheme.stringTable;
                                        CUSTOM_NAME = strings[4];
                                        DEFAULT_NAME = strings[2];
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0012';
                                    position = -1;
                                    break;
                            }
                            key = 93;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mask = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 98;
                                break;
                            case 1:
                                salt = 73;
                                break;
                            case 2:
                                salt = 42;
                                break;
                            case 3:
                                salt = 71;
                                break;
                            case 4:
                                salt = 19;
                                break;
                            case 5:
                                salt = 44;
                                break;
                            default:
                                salt = 115;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (mask ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            decoding = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
