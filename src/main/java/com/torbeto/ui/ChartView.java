/*
 * Android view, created from React Native, that uses hellocharts to draw a child's height or
 * weight records over upper and lower reference curves, with a preview strip that scrolls the main
 * chart. Baby records must arrive through setData before setSexType. setSexType builds the chart
 * data, wires the touch and viewport listeners and centres the preview window on the latest
 * record's age. Tapping the height or weight label switches isHeightChart and rebuilds the chart
 * in the same way. Each touched point, and each rebuild that has records, is compared with the
 * reference row for its age, and the result is written to tvTranscend.
 */
package com.torbeto.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbeto.Model.BabyModel;
import com.torbeto.Model.ReferenceModel;
import com.torbeto.R;
import com.torbeto.Utils.CompareUtils;
import com.torbeto.Utils.JsonUtils;
import com.torbeto.Utils.StringUtils;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

/**
 * 自定义折线图
 */
public class ChartView extends FrameLayout implements View.OnClickListener{
    private static final String TAG = ChartView.class.getSimpleName();
    private PreviewLineChartView previewChart;
    private LineChartView chart;
    /**
     * data and previewData are replaced wholesale by drawChartLine on every rebuild.
     */
    private LineChartData data;
    private LineChartData previewData;
    /**
     * Each ChartView keeps its own chart type, reference, baby data and text views.
     */
    private boolean isHeightChart = true;
    private JsonUtils jsonUtils;
    /**
     * Reference table for the current chart type. Column 0 of each row is its x position, the
     * curve columns are picked by sex, and rows are looked up with an age used as the row index.
     */
    private ReferenceModel mReferenceModel;
    private List<BabyModel> mBabyModel;
    private TextView tvTranscend;
    private TextView tvHeight;
    private TextView tvWeight;
    private Context mContext;
    /**
     * Age of the last element of mBabyModel in list order. It serves both as a reference row index
     * and as the centre of the preview window.
     */
    private int currentAge;//当前最新记录的宝宝年龄
    /**
     * Compared with 男 (boy) everywhere; any other non-null value selects the girl columns and
     * comparisons.
     */
    private String sexType;//性别

    public ChartView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }
    /**
     * Builds the whole chart, so setData must already have run, because drawChartLine loops over
     * mBabyModel. Calling it again redraws the chart and re-centres the preview.
     */
    public void setSexType(String sexType) {
        this.sexType = sexType;

        generateDefaultData();
        // previewX reads the main chart's maximum viewport, which follows its data, so the data
        // must be set here before previewX runs.
        chart.setLineChartData(data);
        //垂直滑动条
        chart.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_RIGHT);
        // Each call installs a new listener in place of the previous one.
        chart.setOnValueTouchListener(new ValueTouchListener());
        // Works with setHasLabelsOnlyForSelected on the record line: a tapped point shows its
        // label and fires ValueTouchListener.
        chart.setValueSelectionEnabled(true);

        //设置预览图数据
        previewChart.setLineChartData(previewData);
        //chart就是进行左右滑动时，更新chart里面显示的具体时间区域
        previewChart.setViewportChangeListener(new ViewportListener());
        //设置预览左右滑动的预览框范围
        previewX();
    }
    /**
     * Only stores the records; nothing is redrawn until setSexType runs or a label is tapped.
     */
    public void setData(ReadableArray data) {
        //宝宝的身高体重
        mBabyModel = JsonUtils.getBabyModel(data);
    }
    private void initView(){
        // Created before any drawing, because generateDefaultData reads the reference tables
        // through it.
        jsonUtils = new JsonUtils(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with this view as root, so the findViewById calls below find the layout's
        // children.
        inflater.inflate(R.layout.fragment_preview_line_chart, this);

        tvTranscend = (TextView) findViewById(R.id.tv_transcend);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);

        tvHeight.setOnClickListener(this);
        tvWeight.setOnClickListener(this);

        chart = (LineChartView) findViewById(R.id.chart);
        previewChart = (PreviewLineChartView) findViewById(R.id.chart_preview);
    }
    /**
     *  设置预览左右滑动范围
     */
    private void previewX() {
        float dx;
        // Top and bottom come from the maximum viewport, so the preview window covers the full
        // vertical range.
        float bottom = chart.getMaximumViewport().bottom;
        float top = chart.getMaximumViewport().top;

        // The window is one eighth of the full x range, centred on currentAge. With a range of 0
        // to 72, dx is 9 and the window spans currentAge - 4.5 to currentAge + 4.5.
        dx = chart.getMaximumViewport().width() / 8;
        //以当前年龄为中心，左右各偏移半个预览框宽度
        float left =  currentAge - dx / 2;
        float right = currentAge + dx / 2;

        //得到新的当前显示区域
        Viewport tempViewport = new Viewport(left, top, right, bottom);

        // ViewportListener mirrors later drags of this window onto the main chart.
        previewChart.setCurrentViewport(tempViewport);
        //设置预览框滑快的类型为：横向滑动
        previewChart.setZoomType(ZoomType.HORIZONTAL);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_height:
                // Both cases rebuild from scratch and register a fresh ViewportListener after the
                // new data is set; only the flag and the label colours differ.
                isHeightChart = true;
                tvHeight.setTextColor(Color.BLACK);
                tvWeight.setTextColor(Color.GRAY);
                //围绕新的数据重新绘图
                generateDefaultData();

                chart.setLineChartData(data);
                previewChart.setLineChartData(previewData);
                previewChart.setViewportChangeListener(new ViewportListener());
                previewX();
                break;
            case R.id.tv_weight:
                isHeightChart = false;
                tvWeight.setTextColor(Color.BLACK);
                tvHeight.setTextColor(Color.GRAY);

                //围绕新的数据重新绘图
                generateDefaultData();

                chart.setLineChartData(data);
                previewChart.setLineChartData(previewData);
                previewChart.setViewportChangeListener(new ViewportListener());
                previewX();
                break;
            default:break;
        }
    }
    /**
     * 根据当前图表类型生成绘图数据
     */
    private void generateDefaultData() {
        //是否为身高图
        if (isHeightChart){
            //参考绘图信息
            mReferenceModel = jsonUtils.getReferenceModel(true);
            //绘图
            drawChartLine(isHeightChart,mReferenceModel);
        }else {
            //参考绘图信息
            mReferenceModel = jsonUtils.getReferenceModel(false);
            //绘图
            drawChartLine(isHeightChart,mReferenceModel);
        }

    }

    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if (isHeightChart){
                String response;
                // The reference row is the point's x truncated to an int; for example, x 6.0 reads
                // row 6. This needs reference rows to sit at an x equal to their index.
                if (sexType.equals("男")){
                    //男孩子比较
                    response = CompareUtils.compareWithReferenceByBoy(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }else {
                    //女孩子比较
                    response = CompareUtils.compareWithReferenceByGirl(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }
                // The literal string "null", not a null reference, selects the fixed
                // cannot-compare message.
                if (response.equals("null")){
                    tvTranscend.setText("超过全国同龄"+"..."+"额 你的身高超出标准，无法比较");
                }else {
                    tvTranscend.setText(StringUtils.setTranscendText(mContext,response));
                }
            }else {
                String response;
                if (sexType.equals("男")){
                    //男孩子比较
                    response = CompareUtils.compareWithReferenceByBoy(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }else {
                    //女孩子比较
                    response = CompareUtils.compareWithReferenceByGirl(value.getY(),
                            mReferenceModel.getDataset().get((int) value.getX()));
                }

                if (response.equals("null")){
                    tvTranscend.setText("超过全国同龄"+"..."+"额 你的体重超出标准，无法比较");
                }else {
                    tvTranscend.setText(StringUtils.setTranscendText(mContext,response));
                }
            }

        }

        /**
         * Deselecting leaves the last comparison text in place.
         */
        @Override
        public void onValueDeselected() {

        }

    }

    /**
     * 画折线图
     * @param isHeightChart
     * @param referenceModel
     */
    private void drawChartLine(boolean isHeightChart, ReferenceModel referenceModel){
        //获取参照数据的大小
        int numValues = referenceModel.getDataset().size();
        //参照数据的上限线
        List<PointValue> maxValuePoint = new ArrayList<>();
        // Upper reference curve: x comes from column 0 and y from column 7 for 男 or column 14
        // otherwise, one point per reference row.
        for (int i = 0; i < numValues; i++) {
            List<Float> temp = referenceModel.getDataset().get(i);
            //根据男女取不同的值
            if(sexType.equals("男"))
                maxValuePoint.add(new PointValue(temp.get(0), temp.get(7)));
            else
                maxValuePoint.add(new PointValue(temp.get(0), temp.get(14)));
        }
        Line maxValueLine = new Line(maxValuePoint);
        //设置透明度
        maxValueLine.setAreaTransparency(255);
        maxValueLine.setColor(Color.parseColor("#FEE5EF"));
        maxValueLine.setCubic(true);
        maxValueLine.setFilled(true);
        //不显示小圆点
        maxValueLine.setHasPoints(false);

        Line pointLine = null;

        if (isHeightChart){
            List<PointValue> pointValues = new ArrayList<PointValue>();
            // Records are plotted in list order. An empty list leaves the line without points,
            // keeps the previous currentAge and leaves tvTranscend unchanged.
            for (int i = 0; i < mBabyModel.size(); i++){
                pointValues.add(new PointValue(mBabyModel.get(i).getAge(), mBabyModel.get(i).getHeight()));
                //获取宝宝最新记录数据
                if (i == mBabyModel.size()-1){
                    // Only the last record is compared; its age picks the reference row, so a last
                    // age of 18 is compared with row 18.
                    float currentHeight = mBabyModel.get(i).getHeight();
                    //记录最新宝宝年龄
                    currentAge = mBabyModel.get(i).getAge();
                   //宝宝的数据就是最新的一次数据跟参照比较
                    String response;
                    if (sexType.equals("男")){
                        //男孩子比较
                        response = CompareUtils.compareWithReferenceByBoy(currentHeight,mReferenceModel.getDataset().get(currentAge));
                    }else {
                        //女孩子比较
                        response = CompareUtils.compareWithReferenceByGirl(currentHeight,mReferenceModel.getDataset().get(currentAge));
                    }

                    if (response.equals("null")){
                        tvTranscend.setText("超过全国同龄"+"..."+"额 你的身高超出标准，无法比较");
                    }else {
                        tvTranscend.setText(StringUtils.setTranscendText(mContext,response));
                    }

                }
            }
            pointLine = new Line(pointValues);
        }else {
            List<PointValue> pointValues = new ArrayList<PointValue>();
            for (int i = 0; i < mBabyModel.size(); i++){
                // Same steps as the height branch, using weight values.
                pointValues.add(new PointValue(mBabyModel.get(i).getAge(), mBabyModel.get(i).getWeight()));
                //获取宝宝最新记录数据
                if (i == mBabyModel.size()-1){
                    float currentWeight = mBabyModel.get(i).getWeight();
                    //记录最新宝宝年龄
                    currentAge = mBabyModel.get(i).getAge();
                    //宝宝的数据就是最新的一次数据跟参照比较
                    String response;
                    if (sexType.equals("男")){
                        //男孩子比较
                        response = CompareUtils.compareWithReferenceByBoy(currentWeight,mReferenceModel.getDataset().get(currentAge));
                    }else {
                        //女孩子比较
                        response = CompareUtils.compareWithReferenceByGirl(currentWeight,mReferenceModel.getDataset().get(currentAge));
                    }
                    if (response.equals("null")){
                        tvTranscend.setText("超过全国同龄"+"..."+"额 你的体重超出标准，无法比较");
                    }else {
                        tvTranscend.setText(StringUtils.setTranscendText(mContext,response));
                    }

                }
            }
            pointLine = new Line(pointValues);
        }

        pointLine.setColor(Color.parseColor("#FB4F8D"));
        //粉色线条的宽度
        pointLine.setStrokeWidth(1);
        //点的半径
        pointLine.setPointRadius(3);
        //让线更加平滑
        pointLine.setCubic(true);
        pointLine.setHasLabelsOnlyForSelected(true);
        //中间粉色线不去除点
        pointLine.setHasPoints(true);

        List<PointValue> minValuePoint = new ArrayList<>();
        for (int i = 0; i < numValues; i++){
            List<Float> temp = referenceModel.getDataset().get(i);
            // The lower line uses column 1 for "男" and column 8 otherwise.
            int minColumn = sexType.equals("男") ? 1 : 8;
            minValuePoint.add(new PointValue(temp.get(0), temp.get(minColumn)));
            Log.e(TAG, "minValues" + temp.get(minColumn) + "\n");
        }
        Line minValueLine = new Line(minValuePoint);
        //设置透明度
        minValueLine.setAreaTransparency(255);
        // 设置下面透明部分填充的颜色值
        minValueLine.setColor(Color.parseColor("#FFFAFA"));
        minValueLine.setCubic(true);
        //填充
        minValueLine.setFilled(true);
        //不显示小圆点
        minValueLine.setHasPoints(false);
        //线数据
        List<Line> lines = new ArrayList<>();
        // Lines are added upper reference, lower reference, baby record. The order decides which
        // opaque fill paints over which, and the baby's line stays above both.
        lines.add(maxValueLine);
        lines.add(minValueLine);
        lines.add(pointLine);

        //设置数据
        data = new LineChartData(lines);
        //预览图使用同样的数据
        previewData = new LineChartData(data);

        //设置x轴坐标点的数据
        Axis axisX = new Axis();
        // previewData was copied above, before any axis existed, so the axes built here belong to
        // the main chart's data only.
        List<AxisValue> axisValuesX = new ArrayList<>();
        for(int i = 0; i < numValues; i++) {
            // Every fourth x gets a label, and every twelfth shows i / 12 followed by 岁: x 0 shows
            // 0岁, 4 shows 4, 8 shows 8, 12 shows 1岁 and 16 shows 16.
            if(i % 4 == 0) {
                if(i % 12 == 0) {
                    int age = i / 12;
                    String label = age + "岁";
                    AxisValue v = new AxisValue(i).setLabel(label);
                    axisValuesX.add(v);
                }
                else {
                    String label = i + "";
                    AxisValue v = new AxisValue(i).setLabel(label);
                    axisValuesX.add(v);
                }
            }
        }
        //设置x轴数据
        axisX.setValues(axisValuesX);
        //设置给data数据
        data.setAxisXBottom(axisX);


        //设置左边Y轴坐标点的数据
        Axis axisY = new Axis();
        // Draws a grid line at each Y axis value.
        axisY.setHasLines(true);
        List<AxisValue> axisValuesY = new ArrayList<>();
        // One label per whole unit: 40 to 159 cm for height (120 values) or 0 to 69 kg for weight
        // (70 values).
        if(isHeightChart) {
            for(int i = 40; i < 160; i++) {
                AxisValue v = new AxisValue(i).setLabel(i + "cm");
                axisValuesY.add(v);
            }
        }
        else {
            for(int i = 0; i < 70; i++) {
                AxisValue v = new AxisValue(i).setLabel(i + "kg");
                axisValuesY.add(v);
            }
        }

        //设置y轴数据
        axisY.setValues(axisValuesY);

        //设置给data数据
        data.setAxisYLeft(axisY);


    }

    /**
     * Registered on the preview chart; it copies the preview's viewport to the main chart so both
     * show the same x span.
     */
    private class ViewportListener implements ViewportChangeListener {

        @Override
        public void onViewportChanged(Viewport newViewport) {
            //chart就是进行左右滑动时，更新chart里面显示的具体时间区域
            chart.setCurrentViewport(newViewport);
        }

    }

}
