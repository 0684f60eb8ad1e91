package com.torbeto.Utils;

import java.util.List;

public class CompareUtils {
    /**
     * The list needs at least 9 entries, and index 0 is never read. The first band (get(i),
     * get(i+1)] that holds the value gives "i*15%", e.g. band 3 gives "45%". If no band holds it,
     * the result is the string "null".
     */
    public static String compareWithReferenceByGirl(float currentFloat,List<Float> referenceFloat){
        String result = "null";
        for (int i = 1; i < 8; i++) {
            if((currentFloat > referenceFloat.get(i)) && (currentFloat <= referenceFloat.get(i + 1))){
                result = i*15+"%";
                break;
            }
        }
        return result;
    }
    
    public static String compareWithReferenceByBoy(float currentFloat,List<Float> referenceFloat){
        String result = "null";
        for (int i = 1; i < 8; i++) {
            if((currentFloat > referenceFloat.get(i)) && (currentFloat <= referenceFloat.get(i + 1))){
                result = i*15+"%";
                break;
            }
        }
        return result;
    }
}
