/*
 * Draws one child's measurements against a reference band on a line chart, with tabs that switch
 * between height and weight. open puts the sex and two record lists into the intent, and onCreate
 * reads them back. When both lists are present, initData fills the header from the newest record,
 * builds the chart through generateDefaultData and drawChartLine, then narrows the view with
 * previewX. drawChartLine writes data and currentAge, and generateDefaultData writes
 * mReferenceModel; the chart, previewX and the tap listener read these fields afterwards, so every
 * rebuild must finish before they are used.
 */
package com.torbeto.NativeModule.growView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbeto.BaseActivity;
import com.torbeto.Model.BabyModel;
import com.torbeto.Model.GrowListModel;
import com.torbeto.Model.ReferenceModel;
import com.torbeto.R;
import com.torbeto.Utils.CompareUtils;
import com.torbeto.Utils.JsonUtils;
import com.torbeto.Utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Shows the growth chart for one child. It opens on the height chart, the tab that the layout
 * highlights.
 */
public class ChartViewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These keys are shared by open and onCreate, so each put must have a matching read under the
     * same key.
     */
    private static final String EXTRA_CHART_ARRAY = "chartDataArray";
    private static final String EXTRA_LIST_DATA = "listData";
    private static final String EXTRA_SEX = "sex";
    private List<BabyModel> mBabyModels;
    private List<GrowListModel> mGrowListModels;
    private ReferenceModel mReferenceModel;
    private LineChartView chart;
    /**
     * Chooses the reference dataset, the measurement, the unit and the header text used by the
     * chart build and by the tap listener.
     */
    private boolean isHeightChart = true;
    private LineChartData data;
    private TextView tvTranscend, tvHeight, tvWeight;
    private TextView tvCurrentNumber, tvCurrentUnit, tvCurrentState;
    private ListView lvGrowList;
    private JsonUtils jsonUtils;
    private GrowListAdapter mAdapter;
    private GrowListModel currentModel;
    private ScrollView scrollView;
    private String sex;
    /**
     * Age of the last chart record. It is the centre of the preview window and also the reference
     * row index used for the comparison text.
     */
    private int currentAge;

    /**
     * The casts need list types that are Serializable, such as ArrayList; any other type throws
     * ClassCastException here, before the activity starts.
     */
    public static void open(Context context, String sex, List<BabyModel> chartDataArray, List<GrowListModel> listDataArray) {
        Intent intent = new Intent(context, ChartViewActivity.class);
        intent.putExtra(EXTRA_SEX, sex);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHART_ARRAY, (Serializable) chartDataArray);
        bundle.putSerializable(EXTRA_LIST_DATA, (Serializable) listDataArray);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads back as null, which sends onCreate to the empty layout.
        mBabyModels = (List<BabyModel>) getIntent().getSerializableExtra(EXTRA_CHART_ARRAY);
        mGrowListModels = (List<GrowListModel>) getIntent().getSerializableExtra(EXTRA_LIST_DATA);
        sex = getIntent().getStringExtra(EXTRA_SEX);
        // Both lists are required. Otherwise only the return button is bound, so initView and
        // initData never run, no click listener is set, and every view field stays null.
        if (mGrowListModels != null && mBabyModels != null){
            setContentView(R.layout.acty_chart_view);
            initView();
            initData();
        }else {
            setContentView(R.layout.acty_empty_chart_view);
            bindReturnButton();
        }
    }

    private void initView(){
        bindReturnButton();
        jsonUtils = new JsonUtils(this);
        tvTranscend = (TextView) findViewById(R.id.tv_transcend);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);
        tvCurrentNumber = (TextView) findViewById(R.id.tv_current_number);
        tvCurrentUnit = (TextView) findViewById(R.id.tv_current_unit);
        tvCurrentState = (TextView) findViewById(R.id.tv_current_state);
        lvGrowList = (ListView) findViewById(R.id.lv_grow_state);
        chart = (LineChartView) findViewById(R.id.chart);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
    }

    private void initData(){
        // Reverses in place, so index 0 becomes the last record as passed in, and the adapter
        // shows the list in this reversed order. An empty list makes the next get throw
        // IndexOutOfBoundsException.
        Collections.reverse(mGrowListModels);
        // Holds this record for the whole session; both tab clicks read the header value from it,
        // not from a tapped point.
        currentModel = mGrowListModels.get(0);
        if (isHeightChart){
            tvCurrentNumber.setText(String.valueOf(currentModel.getHeight()));
            tvCurrentUnit.setText("cm");
            tvCurrentState.setText("身高");
        }else {
            tvCurrentNumber.setText(String.valueOf(currentModel.getWeight()));
            tvCurrentUnit.setText("kg");
            tvCurrentState.setText("体重");
        }
        // This must run before previewX, because drawChartLine sets currentAge and the maximum
        // viewport comes from the chart data.
        generateDefaultData();
        chart.setLineChartData(data);
        chart.setVerticalScrollbarPosition(LineChartView.SCROLLBAR_POSITION_RIGHT);
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Keeps a tapped point selected, which the child's line needs because its value labels
        // show only for a selected point.
        chart.setValueSelectionEnabled(true);
        previewX();
    }

    /**
     * Reloads the reference set for the current tab before drawing, because drawChartLine and the
     * tap listener both read mReferenceModel. It also makes a new adapter each time over the same
     * list, which is not reversed again.
     */
    private void generateDefaultData() {
        if (isHeightChart){
            mReferenceModel = jsonUtils.getReferenceModel(true);
            drawChartLine(isHeightChart, mReferenceModel);
        }else {
            mReferenceModel = jsonUtils.getReferenceModel(false);
            drawChartLine(isHeightChart, mReferenceModel);
        }
        mAdapter = new GrowListAdapter(this, mGrowListModels, R.layout.item_grow_state);
        lvGrowList.setAdapter(mAdapter);
    }

    // Shows an eighth of the full chart width, centred on the current age
    private void previewX(){
        // Top and bottom are copied from the maximum viewport, so only the horizontal range
        // shrinks. If the full width were 96, the window would be 12 wide; with currentAge 30 that
        // gives left 24 and right 36.
        final float bottom = chart.getMaximumViewport().bottom;
        final float top = chart.getMaximumViewport().top;
        float width = chart.getMaximumViewport().width() / 8;
        float left = currentAge - width / 2;
        float right = currentAge + width / 2;
        Viewport tempViewport = new Viewport(left, top, right, bottom);
        chart.setCurrentViewport(tempViewport);
        // Zooming is limited to the x axis, which matches the fixed vertical range of the preview.
        chart.setZoomType(ZoomType.HORIZONTAL);
    }

    /**
     * Each dataset row is read by position. Column 0 is the x value. The upper curve uses column 7
     * for "boy" and column 14 for any other sex value. The lower curve uses column 1 for "boy" and
     * column 8 for any other.
     */
    private void drawChartLine(boolean isHeightChart, ReferenceModel referenceModel){
        // The number of dataset rows sets the point count of both reference curves and the span of
        // the x-axis labels.
        int numValues = referenceModel.getDataset().size();
        List<PointValue> maxValues = new ArrayList<>();
        for (int i = 0; i < numValues; i++){
            List<Float> model = referenceModel.getDataset().get(i);
            // sex must not be null, or equals throws NullPointerException. Any value other than
            // "boy" takes the second set of columns.
            if (sex.equals("boy")){
                maxValues.add(new PointValue(model.get(0), model.get(7)));
            }else {
                maxValues.add(new PointValue(model.get(0), model.get(14)));
            }
        }
        Line maxLine = new Line(maxValues);
        maxLine.setColor(Color.parseColor("#FEE5EF"));
        // Alpha 255 makes the fill opaque, which the layering of the lower fill over the upper one
        // depends on.
        maxLine.setAreaTransparency(255);
        maxLine.setCubic(true);
        maxLine.setFilled(true);
        maxLine.setHasPoints(false);
        Line mediumLine;
        if (isHeightChart){
            List<PointValue> mediumValues = new ArrayList<>();
            // Points follow the order of mBabyModels, which is not reversed. Only the last entry
            // sets currentAge and the comparison text.
            for (int i = 0; i < mBabyModels.size(); i++){
                mediumValues.add(new PointValue(mBabyModels.get(i).getAge(), mBabyModels.get(i).getHeight()));
                if (i == mBabyModels.size() - 1){
                    float currentHeight = mBabyModels.get(i).getHeight();
                    // The age is also used as a row index in the dataset, so it must lie between 0
                    // and the row count minus one, or get throws IndexOutOfBoundsException.
                    currentAge = mBabyModels.get(i).getAge();
                    String compareResult;
                    if (sex.equals("boy")){
                        // This reads the field rather than the referenceModel parameter; they hold
                        // the same object because generateDefaultData assigns the field before
                        // calling this method.
                        compareResult = CompareUtils.compareWithReferenceByBoy(currentHeight,
                                mReferenceModel.getDataset().get(currentAge));
                    }else {
                        compareResult = CompareUtils.compareWithReferenceByGirl(currentHeight,
                                mReferenceModel.getDataset().get(currentAge));
                    }
                    // The comparison marks a value it cannot place with the text "null", not a
                    // null reference. A null result would throw on equals.
                    if (compareResult.equals("null")) {
                        tvTranscend.setText("超过全国同龄...额 你的身高超出标准，无法比较");
                    }else {
                        tvTranscend.setText(StringUtils.setTranscendText(ChartViewActivity.this, compareResult));
                    }
                }
            }
            mediumLine = new Line(mediumValues);
        }else {
            // The weight branch repeats the height logic with weight values, so a change to one
            // branch usually needs the same change in the other.
            List<PointValue> mediumValues = new ArrayList<>();
            for (int i = 0; i < mBabyModels.size(); i++){
                mediumValues.add(new PointValue(mBabyModels.get(i).getAge(), mBabyModels.get(i).getWeight()));
                if (i == mBabyModels.size() - 1){
                    float currentWeight = mBabyModels.get(i).getWeight();
                    currentAge = mBabyModels.get(i).getAge();
                    String compareResult;
                    if (sex.equals("boy")){
                        compareResult = CompareUtils.compareWithReferenceByBoy(currentWeight,
                                mReferenceModel.getDataset().get(currentAge));
                    }else {
                        compareResult = CompareUtils.compareWithReferenceByGirl(currentWeight,
                                mReferenceModel.getDataset().get(currentAge));
                    }
                    if (compareResult.equals("null")){
                        tvTranscend.setText("超过全国同龄...额 你的体重超出标准，无法比较");
                    }else {
                        tvTranscend.setText(StringUtils.setTranscendText(ChartViewActivity.this, compareResult));
                    }
                }
            }
            mediumLine = new Line(mediumValues);
        }
        mediumLine.setColor(Color.parseColor("#FB4F8D"));
        mediumLine.setStrokeWidth(1);
        mediumLine.setPointRadius(3);
        mediumLine.setCubic(true);
        // Value labels appear only on the selected point, which setValueSelectionEnabled in
        // initData keeps selected.
        mediumLine.setHasLabelsOnlyForSelected(true);
        mediumLine.setHasPoints(true);
        List<PointValue> minValues = new ArrayList<>();
        for (int i = 0; i < numValues; i++){
            List<Float> model = mReferenceModel.getDataset().get(i);
            minValues.add(new PointValue(model.get(0), model.get(sex.equals("boy") ? 1 : 8)));
        }
        Line minLine = new Line(minValues);
        minLine.setColor(Color.parseColor("#FFFAFA"));
        minLine.setAreaTransparency(255);
        minLine.setCubic(true);
        minLine.setFilled(true);
        minLine.setHasPoints(false);
        // Lines are drawn in list order. The opaque lower fill comes after the upper one, so it
        // covers the upper fill below the lower curve, and the child's line comes last, over both.
        List<Line> lines = new ArrayList<>();
        lines.add(maxLine);
        lines.add(minLine);
        lines.add(mediumLine);
        data = new LineChartData(lines);
        Axis axisX = new Axis();
        List<AxisValue> axisValuesX = new ArrayList<>();
        // A tick goes on every fourth row index, and multiples of 12 show whole years. For
        // example, 0 gives "0岁", 4 gives "4", 12 gives "1岁" and 16 gives "16". Ticks use the row
        // index as x, so they line up with the curves only where column 0 equals that index.
        for (int i = 0; i < numValues; i++){
            if (i % 4 == 0){
                if (i % 12 == 0){
                    int year = i / 12;
                    String label = year + "岁";
                    AxisValue axisValue = new AxisValue(i).setLabel(label);
                    axisValuesX.add(axisValue);
                }else {
                    String label = String.valueOf(i);
                    AxisValue axisValue = new AxisValue(i).setLabel(label);
                    axisValuesX.add(axisValue);
                }
            }
        }
        axisX.setValues(axisValuesX);
        data.setAxisXBottom(axisX);
        Axis axisY = new Axis();
        axisY.setHasLines(true);
        List<AxisValue> axisValuesY = new ArrayList<>();
        if (isHeightChart){
            // Ticks come one per unit over a fixed range, 40 to 159 cm or 0 to 69 kg, whatever the
            // data's range.
            for (int i = 40; i < 160; i++){
                AxisValue axisValueY = new AxisValue(i).setLabel(i + "cm");
                axisValuesY.add(axisValueY);
            }
        }else {
            for (int i = 0; i < 70; i++){
                AxisValue axisValueY = new AxisValue(i).setLabel(i + "kg");
                axisValuesY.add(axisValueY);
            }
        }
        axisY.setValues(axisValuesY);
        data.setAxisYLeft(axisY);
    }

    @Override
    public void onClick(View v) {
        // Each tab rebuilds the whole chart and resets the header to the newest record, so any
        // shown tapped value is replaced.
        switch (v.getId()){
            case R.id.tv_height:
                isHeightChart = true;
                tvHeight.setTextColor(Color.BLACK);
                tvWeight.setTextColor(Color.GRAY);
                generateDefaultData();
                chart.setLineChartData(data);
                // previewX must follow setLineChartData, because the maximum viewport it reads is
                // taken from the new data.
                previewX();
                tvCurrentNumber.setText(String.valueOf(currentModel.getHeight()));
                tvCurrentUnit.setText("cm");
                tvCurrentState.setText("身高");
                break;
            case R.id.tv_weight:
                isHeightChart = false;
                tvWeight.setTextColor(Color.BLACK);
                tvHeight.setTextColor(Color.GRAY);
                generateDefaultData();
                chart.setLineChartData(data);
                previewX();
                tvCurrentNumber.setText(String.valueOf(currentModel.getWeight()));
                tvCurrentUnit.setText("kg");
                tvCurrentState.setText("体重");
                break;
        }
    }

    /**
     * The line index is not checked, so a tap on a point of a reference curve is compared and
     * shown the same way as a point of the child's line.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            String compareResult;
            if (isHeightChart){
                if (sex.equals("boy")){
                    compareResult = CompareUtils.compareWithReferenceByBoy(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }else {
                    compareResult = CompareUtils.compareWithReferenceByGirl(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }
                tvCurrentNumber.setText(String.valueOf(value.getY()));
                tvCurrentUnit.setText("cm");
                tvCurrentState.setText("身高");
                if (compareResult.equals("null")) {
                    tvTranscend.setText("超过全国同龄...额 你的身高超出标准，无法比较");
                }else {
                    tvTranscend.setText(StringUtils.setTranscendText(ChartViewActivity.this, compareResult));
                }
            }else {
                if (sex.equals("boy")){
                    compareResult = CompareUtils.compareWithReferenceByBoy(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }else {
                    compareResult = CompareUtils.compareWithReferenceByGirl(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }
                tvCurrentNumber.setText(String.valueOf(value.getY()));
                tvCurrentUnit.setText("kg");
                tvCurrentState.setText("体重");
                if (compareResult.equals("null")){
                    tvTranscend.setText("超过全国同龄...额 你的体重超出标准，无法比较");
                }else {
                    tvTranscend.setText(StringUtils.setTranscendText(ChartViewActivity.this, compareResult));
                }
            }
        }

        @Override
        public void onValueDeselected() {

        }

    }
}
