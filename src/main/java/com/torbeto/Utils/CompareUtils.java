package com.torbeto.Utils;

import java.util.List;

public class CompareUtils {
    /**
     * Reads the girls' columns 8 to 14. The first band (get(i+7), get(i+8)] that holds the value
     * gives "i*15%", as band i of the boys' columns does, e.g. band 3 gives "45%". If no band holds
     * it, the result is the string "null".
     */
    public static String compareWithReferenceByGirl(float currentFloat,List<Float> referenceFloat){
        String result = "null";
        for (int i = 1; i < 7; i++) {
            if((currentFloat > referenceFloat.get(i + 7)) && (currentFloat <= referenceFloat.get(i + 8))){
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
