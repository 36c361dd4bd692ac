package com.xz.rrx.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Turns Chinese characters into pinyin, for sorting and searching names by their spelling.
 */
public class CharacterParser {

    private static CharacterParser sInstance;
    private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    /**
     * Returns the text with each Chinese character replaced by its lower-case pinyin without
     * tones (the first reading of a character with several); other characters stay as they are.
     * For example "张三a" gives "zhangsana". null gives "".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            } catch (Exception e) {
                // not convertible: kept as it is
            }
            if (py != null && py.length > 0) {
                sb.append(py[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Orders two entries by sort letter, "#" after every letter, then by the pinyin of the name.
     */
    static int compare(String letters1, String name1, String letters2, String name2) {
        String a = letters1 == null ? "#" : letters1;
        String b = letters2 == null ? "#" : letters2;
        if (!a.equals(b)) {
            if (a.equals("#")) {
                return 1;
            }
            if (b.equals("#")) {
                return -1;
            }
            return a.compareTo(b);
        }
        return getInstance().getSelling(name1).compareTo(getInstance().getSelling(name2));
    }
}
