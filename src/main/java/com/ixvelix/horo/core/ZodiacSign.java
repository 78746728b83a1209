package com.ixvelix.horo.core;

import java.util.HashMap;

public class ZodiacSign {
    /** The twelve signs keyed by lower-case name, each with its position. */
    public static HashMap<String, Integer> getSignsHash() {
        HashMap<String, Integer> signs = new HashMap<>();
        String[] names = "aries taurus gemini cancer leo virgo libra scorpio sagittarius capricorn aquarius pisces".split(" ");
        for (int i = 0; i < names.length; i++) signs.put(names[i], i);
        return signs;
    }
}
