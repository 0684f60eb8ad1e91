/*
 * Loads reference and sample growth data from bundled JSON assets with Gson, and turns React
 * Native arrays into model lists. Each of the three asset readers opens its file through the
 * Context given to the constructor. It reads the file into a buffer sized by available(), decodes
 * it as UTF-8 and returns null when any step throws. The static converters read fixed keys from
 * each map, and getBabyModel then thins its list with parseBabyModel.
 */
package com.torbeto.Utils;

import android.content.Context;

import com.torbeto.Model.BabyHeightModel;
import com.torbeto.Model.BabyModel;
import com.torbeto.Model.BabyWeightModel;
import com.torbeto.Model.GrowListModel;
import com.torbeto.Model.ReferenceModel;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    private static final String WHO_HEIGHT_FILE_NAME = "who_height.json";
    private static final String WHO_WEIGHT_FILE_NAME = "who_weight.json";

    private static final String BABY_HEIGHT_FILE_NAME = "baby_height.json";
    private static final String BABY_WEIGHT_FILE_NAME = "baby_weight.json";

    /**
     * This is used only to reach the app's assets, so the instance methods need it to be non-null.
     */
    private Context mContext;
    
    public JsonUtils(Context context) {
        this.mContext = context;
    }

    /**
     * read reference json file ,height and weight
     * 
     * @return
     */
    public ReferenceModel getReferenceModel(boolean isHeight) {
        try {
            InputStream in = null;
            // The flag picks one of the two reference files, and both are parsed into the same
            // ReferenceModel type.
            if (isHeight) {
                in = mContext.getResources().getAssets()
                        .open(WHO_HEIGHT_FILE_NAME);
            } else {
                in = mContext.getResources().getAssets()
                        .open(WHO_WEIGHT_FILE_NAME);
            }
            // The buffer is sized by available() and filled by a single read call before decoding.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String resultJson = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            return gson.fromJson(resultJson, ReferenceModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * read reference json file ,height data
     * 
     * @return
     */
    public BabyHeightModel getBabyHeightModel() {
        // This starts as null, so a failure at any step below returns null.
        BabyHeightModel mBabyModel = null;
        try {
            InputStream in = null;

            in = mContext.getResources().getAssets().open(BABY_HEIGHT_FILE_NAME);

            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String resultJson = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            mBabyModel = gson.fromJson(resultJson, BabyHeightModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBabyModel;
    }

    /**
     * read reference json file ,weight data
     * 
     * @return
     */
    public BabyWeightModel getBabyWeightModel() {
        // This works like getBabyHeightModel, but with the weight file and model type.
        BabyWeightModel mBabyModel = null;
        try {
            InputStream in = null;

            in = mContext.getResources().getAssets().open(BABY_WEIGHT_FILE_NAME);

            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String resultJson = new String(buffer, "UTF-8");
            Gson gson = new Gson();
            mBabyModel = gson.fromJson(resultJson, BabyWeightModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBabyModel;
    }

    /**
     * Each map is read by the fixed keys age, height, weight and date, and the list keeps the
     * array's order.
     */
    public static List<GrowListModel> getGrowListModel(ReadableArray array) {
        List<GrowListModel> mList = new ArrayList<GrowListModel>();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap map = array.getMap(i);

            GrowListModel tempModel = new GrowListModel();
            tempModel.setAge(map.getDouble("age"));
            tempModel.setHeight(map.getDouble("height"));
            tempModel.setWeight(map.getDouble("weight"));
            // The value under the "date" key is stored as the creation time.
            tempModel.setCreateTime(map.getString("date"));

            mList.add(tempModel);
        }
        return mList;
    }

    /**
     * Unlike getGrowListModel, this reads no date and passes its list through parseBabyModel.
     */
    public static List<BabyModel> getBabyModel(ReadableArray array) {
        List<BabyModel> babyModels = new ArrayList<BabyModel>();
        for (int i = 0; i < array.size(); i++) {
            ReadableMap map = array.getMap(i);
            BabyModel tempModel = new BabyModel();
            tempModel.setAge(map.getDouble("age"));
            tempModel.setWeight(map.getDouble("weight"));
            tempModel.setHeight(map.getDouble("height"));
            babyModels.add(tempModel);
        }
        return parseBabyModel(babyModels);
    }

    /**
     * 保留第一条、最后一条以及年龄变化处的数据
     */
    public static List<BabyModel> parseBabyModel(List<BabyModel> tempModels) {
        // An empty list gives an empty list. The first and last entries are kept, plus each entry
        // whose age differs from the last kept age. For example, ages 0,0,1,1,2 keep indexes 0, 2
        // and 4.
        List<BabyModel> babyModels = new ArrayList<BabyModel>();
        if (tempModels.isEmpty()) {
            return babyModels;
        }
        // This holds the age of the most recently kept middle entry, starting from the first
        // entry's age.
        double tempAge = tempModels.get(0).getAge();

        for (int i = 0; i < tempModels.size(); i++) {
            if (i == 0) {
                babyModels.add(tempModels.get(0));
            } else if (i == (tempModels.size() - 1)) {
                babyModels.add(tempModels.get(i));
            } else {
                // Doubles are compared with !=, so only ages that are exactly equal are merged.
                if (tempAge != tempModels.get(i).getAge()) {
                    babyModels.add(tempModels.get(i));
                    tempAge = tempModels.get(i).getAge();
                }
            }
        }
        return babyModels;
    }
}
