// Stand-in for the weather API client library: capitalizes each word of a text.
package com.lorlaza.aeris.util;

public class WordsCapitalizer {

    /**
     * Upper-cases the first letter of every space-separated word: "winter storm warning" gives
     * "Winter Storm Warning". The other letters are kept.
     */
    public static String capitalizeEveryWord(String text) {
        StringBuilder result = new StringBuilder();
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = c == ' ';
        }
        return result.toString();
    }
}
