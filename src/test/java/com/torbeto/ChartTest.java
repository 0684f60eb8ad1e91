/*
 * Robolectric tests of the growth chart through both routes JavaScript uses: the native module's
 * openChartView, which starts ChartViewActivity, and the ChartView view manager fed with props.
 * They check the shown numbers and percentile texts, tab and sex switching, list order and age
 * texts. They also check the helper rules behind these: reference comparison, de-duplication by
 * age, and age strings. All tests share the fixture app and the three records built by records().
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torbeto.Model.BabyModel;
import com.torbeto.Model.GrowListModel;
import com.torbeto.NativeModule.growView.ChartViewActivity;
import com.torbeto.NativeModule.growView.GrowListAdapter;
import com.torbeto.Utils.CompareUtils;
import com.torbeto.Utils.DateUtils;
import com.torbeto.Utils.JsonUtils;
import com.torbeto.ui.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    /**
     * Gives the tests a React context and a host activity; JUnit builds a new test instance, and
     * so a new fixture, for each test method.
     */
    private final TestApp app = new TestApp();

    /** Records at 10, 12 and 24 months, as JavaScript sends them. */
    private static WritableArray records() {
        // Each row holds an age in months, a height in cm and a weight in kg.
        double[][] values = {{10, 72.0, 8.9}, {12, 76.0, 9.6}, {24, 87.5, 12.5}};
        WritableArray array = Arguments.createArray();
        for (double[] value : values) {
            WritableMap map = Arguments.createMap();
            map.putDouble("age", value[0]);
            map.putDouble("height", value[1]);
            map.putDouble("weight", value[2]);
            // The month digit is age / 10 truncated: 10 and 12 give 1 and 24 gives 2, so two
            // records share a date.
            map.putString("date", "2017-0" + (int) (value[0] / 10) + "-01");
            array.pushMap(map);
        }
        return array;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the native module as JavaScript would, then builds the activity from the Intent
     * that call started, so the extras are exactly what openChartView packed.
     */
    private ChartViewActivity open(String sex, WritableArray percentiles, WritableArray table) {
        app.context.getNativeModule(NativeMediaManage.class).openChartView(sex, percentiles, table);
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its views are filled
        // before the assertions run.
        return Robolectric.buildActivity(ChartViewActivity.class, started).setup().get();
    }

    @Test
    public void growthChartScreenShowsTheNewestRecordAgainstTheReference() {
        ChartViewActivity chart = open("boy", records(), records());
        // The header shows the record with the highest age, 87.5 cm at 24 months, with height as
        // the first tab.
        assertEquals("87.5 cm 身高", text(chart, R.id.tv_current_number) + " " + text(chart, R.id.tv_current_unit) + " " + text(chart, R.id.tv_current_state));
        // The text reads "ahead of 60% of babies the same age nationwide", the result for that
        // record against the boys' reference.
        assertEquals("超过全国同龄60%的宝宝", text(chart, R.id.tv_transcend));
        ListView list = (ListView) chart.findViewById(R.id.lv_grow_state);
        List<String> ages = new ArrayList<>();
        // getView with a null convertView makes a fresh row for each position, so the texts come
        // straight from the adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ages.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_current_age)).getText().toString());
        }
        // Listed newest first even though records() gives ages 10, 12, 24; 12 months shows as a
        // whole year.
        assertEquals(Arrays.asList("2岁", "1岁", "10个月"), ages);

        LineChartView lineChart = (LineChartView) chart.findViewById(R.id.chart);
        Line child = lineChart.getLineChartData().getLines().get(2);
        // Touching the child's first point, 72.0 cm at 10 months, moves the header to that record
        // along with its 45% text.
        lineChart.getOnValueTouchListener().onValueSelected(1, 0, child.getValues().get(0));
        assertEquals("72.0", text(chart, R.id.tv_current_number));
        assertEquals("超过全国同龄45%的宝宝", text(chart, R.id.tv_transcend));
        // A point above the reference at 24 months gives the "height beyond the standard, can't
        // compare" text instead of a percentile.
        lineChart.getOnValueTouchListener().onValueSelected(0, 24, new PointValue(24, 100));
        assertEquals("超过全国同龄...额 你的身高超出标准，无法比较", text(chart, R.id.tv_transcend));

        // Switching tab re-reads the newest record for weight: 12.5 kg, again 60%.
        chart.findViewById(R.id.tv_weight).performClick();
        assertEquals("12.5 kg 体重", text(chart, R.id.tv_current_number) + " " + text(chart, R.id.tv_current_unit) + " " + text(chart, R.id.tv_current_state));
        assertEquals("超过全国同龄60%的宝宝", text(chart, R.id.tv_transcend));
        chart.finish();

        ChartViewActivity girl = open("girl", records(), records());
        // For a girl, height is also the first tab, and its label is drawn in black.
        assertEquals("身高", text(girl, R.id.tv_current_state));
        assertEquals(0xff000000, ((TextView) girl.findViewById(R.id.tv_height)).getCurrentTextColor());
        LineChartView girlChart = (LineChartView) girl.findViewById(R.id.chart);
        assertEquals(69.2f, girlChart.getLineChartData().getLines().get(1).getValues().get(12).getY(), 0.01f);
        // A touched point that isn't on the child's line, 74.0 at 12 months, is still compared and
        // gets 45%.
        girlChart.getOnValueTouchListener().onValueSelected(1, 0, new PointValue(12, 74.0f));
        assertEquals("超过全国同龄45%的宝宝", text(girl, R.id.tv_transcend));

        // With no records the screen still builds, and the return button finishes it.
        ChartViewActivity empty = open("boy", Arguments.createArray(), Arguments.createArray());
        empty.findViewById(R.id.header_btn_return).performClick();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void chartViewInJavaScriptDrawsFromItsProps() throws Exception {
        // Fetched through MainApplication's host, so this also depends on NativePackage supplying
        // a manager under the name "ChartView".
        ViewManager manager = ((MainApplication) app.activity.getApplication()).getReactNativeHost().getViewManager("ChartView");
        ChartView view = (ChartView) manager.createView(new ThemedReactContext(app.context, app.activity));
        manager.updateProperty(view, "babyDataArray", records());
        // Props are applied by name as the bridge would apply them; "男" (male) selects the boys'
        // reference.
        manager.updateProperty(view, "sexType", "男");

        LineChartView chart = (LineChartView) view.findViewById(R.id.chart);
        assertEquals(3, chart.getLineChartData().getLines().size());
        // The child's line has one point per record.
        assertEquals(3, chart.getLineChartData().getLines().get(2).getValues().size());
        assertEquals("超过全国同龄60%的宝宝", ((TextView) view.findViewById(R.id.tv_transcend)).getText().toString());
        Viewport window = ((PreviewLineChartView) view.findViewById(R.id.chart_preview)).getCurrentViewport();
        // The preview window is centred on 24 months, the newest record.
        assertEquals(24f, (window.left + window.right) / 2, 0.01f);

        // a second view, for a child with no records yet, has its own records and texts
        ChartView other = (ChartView) manager.createView(new ThemedReactContext(app.context, app.activity));
        manager.updateProperty(other, "babyDataArray", Arguments.createArray());
        manager.updateProperty(other, "sexType", "男");
        assertEquals(0, ((LineChartView) other.findViewById(R.id.chart)).getLineChartData().getLines().get(2).getValues().size());

        view.findViewById(R.id.tv_weight).performClick();
        // After the weight tab, the left axis labels carry "kg", starting at 0.
        assertEquals("0kg", new String(chart.getLineChartData().getAxisYLeft().getValues().get(0).getLabelAsChars()));
        // Point 2 of the child's line now holds the 24-month weight.
        assertEquals(12.5f, chart.getLineChartData().getLines().get(2).getValues().get(2).getY(), 0.01f);
        assertEquals("", ((TextView) other.findViewById(R.id.tv_transcend)).getText().toString());
        view.findViewById(R.id.tv_height).performClick();
        manager.updateProperty(view, "sexType", "女");
        assertEquals(69.2f, chart.getLineChartData().getLines().get(1).getValues().get(12).getY(), 0.01f);
    }

    @Test
    public void comparisonAgeAndRecordRules() {
        // Row 24 of the reference table, with true passed as it stands; per ReferenceModel, the
        // row carries both the boys' and the girls' columns.
        List<Float> row24 = new JsonUtils(app.activity).getReferenceModel(true).getDataset().get(24);
        // Outside the row's range the comparison returns the text "null", not a null reference: 80
        // and 93 fail for a boy, while 82 and 92.9 get 15% and 90%.
        assertEquals("null", CompareUtils.compareWithReferenceByBoy(80f, row24));
        assertEquals("15%", CompareUtils.compareWithReferenceByBoy(82f, row24));
        assertEquals("90%", CompareUtils.compareWithReferenceByBoy(92.9f, row24));
        assertEquals("null", CompareUtils.compareWithReferenceByBoy(93f, row24));
        // The girls' band ends lower: 91.8 still gets 90% but 91.9 falls outside, as does 79.6.
        assertEquals("null", CompareUtils.compareWithReferenceByGirl(79.6f, row24));
        assertEquals("90%", CompareUtils.compareWithReferenceByGirl(91.8f, row24));
        assertEquals("null", CompareUtils.compareWithReferenceByGirl(91.9f, row24));

        List<BabyModel> models = new ArrayList<>();
        for (double age : new double[]{0, 0, 1, 1, 2}) {
            BabyModel model = new BabyModel();
            model.setAge(age);
            // Heights 50 to 54 in order, since models.size() counts the models added so far; this
            // tells models of equal age apart.
            model.setHeight(50 + models.size());
            models.add(model);
        }
        List<BabyModel> kept = JsonUtils.parseBabyModel(models);
        // Only the first model of each age is kept, in order, which is indices 0, 2 and 4.
        assertEquals(Arrays.asList(models.get(0), models.get(2), models.get(4)), kept);

        List<GrowListModel> records = new ArrayList<>();
        for (double age : new double[]{14, 5, 24}) {
            GrowListModel model = new GrowListModel();
            model.setAge(age);
            records.add(model);
        }
        // Ages 14, 5 and 24 in that order, showing that the adapter keeps the order it is given.
        GrowListAdapter adapter = new GrowListAdapter(app.activity, records, R.layout.item_grow_state);
        List<String> ages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ages.add(((TextView) adapter.getView(i, null, null).findViewById(R.id.tv_current_age)).getText().toString());
        }
        // 14 months reads as 1 year 2 months, 5 as months only, and 24 as whole years.
        assertEquals(Arrays.asList("1岁2个月", "5个月", "2岁"), ages);

        Calendar birth = Calendar.getInstance();
        birth.set(2017, Calendar.JANUARY, 31, 12, 0, 0);
        Calendar now = Calendar.getInstance();
        now.set(2017, Calendar.MARCH, 1, 12, 0, 0);
        // Birth at the end of one month and now at the start of the month after next gives 1 month
        // and 1 day; both times are passed in seconds.
        assertEquals("1个月1天", DateUtils.getAgeString(birth.getTimeInMillis() / 1000, now.getTimeInMillis() / 1000));
        // Swapped so that now comes before birth, this gives the "not yet born" text.
        assertEquals("尚未出生", DateUtils.getAgeString(now.getTimeInMillis() / 1000, birth.getTimeInMillis() / 1000));
    }
}
