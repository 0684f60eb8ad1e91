/*
 * Binds each growth record to a list row: height and weight formatted with one string resource,
 * the creation time, and the age in months turned into a years-and-months label.
 */
package com.torbeto.NativeModule.growView;

import android.content.Context;

import com.torbeto.Model.GrowListModel;
import com.torbeto.R;
import com.torbeto.widget.adapter.AdapterHolder;
import com.torbeto.widget.adapter.CommonAdapter;

import java.util.List;

public class GrowListAdapter extends CommonAdapter<GrowListModel>{
    private Context mContext;
    public GrowListAdapter(Context context, List<GrowListModel> listDatas, int layoutId) {
        super(context, listDatas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(AdapterHolder holder, GrowListModel model) {
        // The format resource takes a label, a value and a unit, in that order, for both lines.
        String growHeight = mContext.getResources().getString(R.string.grow_number, "身高", model.getHeight(), "cm");
        String growWeight = mContext.getResources().getString(R.string.grow_number, "体重", model.getWeight(), "kg");
        holder.setText(R.id.tv_grow_weight, growWeight);
        holder.setText(R.id.tv_grow_height, growHeight);
        holder.setText(R.id.tv_current_time, model.getCreateTime());
        // The age is cast to int months before formatting.
        String age = parseAge((int) model.getAge());
        holder.setText(R.id.tv_current_age, age);
    }

    /**
     * For example, 30 gives "2岁6个月", 7 gives "7个月" and 24 gives "2岁". When the months divide
     * evenly by 12, the month part is left out, so 0 becomes "0岁".
     */
    private String parseAge(int age){
        StringBuilder builder = new StringBuilder();
        String ageText;
        if (age % 12 != 0){
            if ((age / 12) > 0){
                builder.append(age / 12);
                builder.append("岁");
                builder.append(age % 12);
                builder.append("个月");
                ageText = builder.toString();
            }else{
                builder.append(age % 12);
                builder.append("个月");
                ageText = builder.toString();
            }
        }else {
            builder.append(age / 12);
            builder.append("岁");
            ageText = builder.toString();
        }
        return ageText;
    }
}
