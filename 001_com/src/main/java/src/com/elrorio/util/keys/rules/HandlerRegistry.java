package com.elrorio.util.keys.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandlerRegistry {

    private static final HandlerBinding[] defaultBindings;

    private final Map<Class, HandlerBinding> handlerMap = new HashMap<Class, HandlerBinding>();

    public static HandlerRegistry create() {
        return new HandlerRegistry(defaultBindings);
    }

    public HandlerRegistry(HandlerBinding... bindings) {
        register(bindings);
    }

    public boolean supports(Option option) {
        return supportsClass(option.getClass());
    }

    public boolean supportsClass(Class clazz) {
        return handlerMap.containsKey(clazz);
    }

    public void applyTo(String[] parameters, Option... options) throws SettingException {
        applyEach(options, toItems(parameters));
    }

    @Override
    public String toString() {
        return messages[0] + handlerMap + '}';
    }

    private void register(HandlerBinding[] bindings) {
        for (HandlerBinding binding : bindings) {
            handlerMap.put(binding.type, binding);
        }
    }

    private CandidateList toItems(String[] parameters) {
        List<Candidate> items = new ArrayList<Candidate>(parameters.length);
        for (String parameter : parameters) {
            items.add(new Candidate(parameter));
        }
        return new CandidateList(items);
    }

    private void applyEach(Option[] options, CandidateList items) throws SettingException {
        for (Option option : options) {
            dispatch(option, items);
        }
    }

    private void dispatch(Option option, CandidateList items) throws SettingException {
        findHandler(option).handler.apply(option, items);
    }

    private HandlerBinding findHandler(Option option) {
        final HandlerBinding binding = handlerMap.get(option.getClass());
        if (binding != null) {
            return binding;
        }
        throw new IllegalArgumentException(messages[1] + option);
    }

    private static final String[] messages;

    // Decodes the message table, then sets up the default handler bindings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String newLine = "";
        int newLineLength = newLine.length();
        int cipherIndex = -1;
        char delta = 23;
        char ch;
        int key;
        char[] cipherArray;
        while (true) {
            cipherIndex++;
            String cipherText = newLine.substring(cipherIndex, cipherIndex + delta);
            cipherArray = cipherText.toCharArray();
            int i = 0;
            int lengthWithKey = cipherArray.length;
            key = 43;
            while (lengthWithKey > i) {
                ch = cipherArray[i];
                int decodingKey;
                switch (i % 7) {
                    case 0:
                        decodingKey = 11;
                        break;
                    case 1:
                        decodingKey = 91;
                        break;
                    case 2:
                        decodingKey = 79;
                        break;
                    case 3:
                        decodingKey = 32;
                        break;
                    case 4:
                        decodingKey = 26;
                        break;
                    case 5:
                        decodingKey = 54;
                        break;
                    default:
                        decodingKey = 21;
                }
                cipherArray[i] = (char) (ch ^ (key ^ decodingKey));
                i++;
            }
            String str = new String(cipherArray).intern();
            decoded[index++] = str;
            cipherIndex += delta;
            if (cipherIndex >= newLineLength) {
                break;
            }
            delta = newLine.charAt(cipherIndex);
        }
        messages = decoded;
        defaultBindings = new HandlerBinding[]{
                new HandlerBinding(TextOption.class, new TextOptionHandler()),
                new HandlerBinding(ChoiceOption.class, new OptionHandler()),
                new HandlerBinding(Setting.class, new SettingHandler()),
                new HandlerBinding(Credentials.class, new PrefixRenamer())
        };
    }
}
