/*
 * Text helpers for emptiness checks, media suffix tests, int-array comparison, and age, height and
 * weight labels. The emptiness check also treats the literal word "null" in any letter case as
 * empty, and isVideo and isVoice build on it. The combined labels fill string resources through
 * the given Context.
 */
package com.torbeto.Utils;

import android.content.Context;

import com.torbeto.R;

import java.util.StringTokenizer;

public class StringUtils {
    public static boolean isEmpty(String string) {
        // "NULL" or "Null" also count as empty.
        return (string == null) || (string.length() == 0)
                || "null".equalsIgnoreCase(string);
    }
    
    /**
     * 判断字符串是否不为空
     * 
     * @param str
     * @return true不为空，false为空
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isVideo(String string) {
        if (!isEmpty(string)) {
            String[] suffixes = { ".mp4", ".3gp", ".mov" };
            // The text is lowercased so ".MP4" matches, and only the ending is tested.
            string = string.toLowerCase();
            for (String end : suffixes) {
                if (string.endsWith(end)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static boolean isVoice(String string) {
        if (!isEmpty(string)) {
            // Only mp3 and wav count here, so the m4a, aac and pcm suffixes in Constants return
            // false.
            String[] suffixes = { ".mp3", ".wav"};
            string = string.toLowerCase();
            for (String end : suffixes) {
                if (string.endsWith(end)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean equals(int[] a, int[] b) {
        boolean flag = true;
        int aLength = a.length;
        int bLength = b.length;
        int idx = 0;
        // Only the shared prefix is compared, so {1,2} equals {1,2,3}, and an empty array equals
        // any array.
        int minLength = aLength < bLength ? aLength : bLength;
        while (idx != minLength) {
            if (a[idx] != b[idx]) {
                flag = false;
            }
            idx++;
        }
        return flag;
    }

    public static String calculateAge(float age) {
        String text;
        // The age is in months. For example, 11.9 gives "11个月", 24 gives "2岁", and 30.7 gives 30.7
        // / 12 = 2 years with 30.7 % 12 = 6.7, truncated to 6, so "2岁6个月".
        if (age < 12) {
            text = (int) age + "个月";
        } else {
            int year = (int) (age / 12);
            int month = (int) (age % 12);

            if (month == 0) {
                text = year + "岁";
            } else {
                text = year + "岁" + month + "个月";
            }
        }
        return text;
    }

    public static String calculateHeight(float height) {
        return height + "cm";
    }

    public static String calculateWeight(float weight) {
        return weight + "kg";
    }

    // 用于显示孩子现在的年龄和体重
    public static String calculateAgeAndWeight(Context mContext, float age,
            float weight) {
        String ageText = calculateAge(age);
        String weightText = calculateWeight(weight);
        // The age text and weight text are passed as the first and second format arguments of the
        // agoAndWeight resource.
        return String.format(mContext.getResources().getString(
                R.string.agoAndWeight), ageText, weightText);
    }

    // 用于显示孩子现在的年龄和身高
    public static String calculateAgeAndHeight(Context mContext, float age,
            float height) {
        String ageText = calculateAge(age);
        String heightText = calculateHeight(height);
        return String.format(mContext.getResources().getString(
                R.string.agoAndHeight), ageText, heightText);
    }

    /*
     * 设置超越百分比文案
     */
    public static String setTranscendText(Context mContext, String numbers) {
        return String.format(mContext.getResources().getString(
                R.string.transcend_number), numbers);
    }
    
    /**
     * 格式化更新文案描述文字
     * 
     * @param description
     * @return 格式化后的文案
     */
    public static String formatUpdateDesc(String description) {
        // Splits on each '-' and skips empty pieces. Each piece goes on its own line after a
        // four-space indent, so "a-b" gives "    a\n    b\n    ".
        StringTokenizer st = new StringTokenizer(description, "-");
        StringBuilder sb = new StringBuilder();
        sb.append("    ");
        while (st.hasMoreTokens()) {
            sb.append(st.nextToken() + "\n    ");
        }
        return sb.toString();
    }
}
