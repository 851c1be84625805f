/*
 * Robolectric UI checks for four everyday tools: the compass, the ruler, the protractor screen and
 * the calculator. Each screen is reached the way the app reaches it. A bare host activity calls
 * the screen's static start method, and the recorded intent is checked for the expected class and
 * then used to build and set up the real activity. Each check then drives the screen with sensor
 * events, touch events or key clicks, and reads back drawn pixels, text or window flags.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvonex.universaltools.R;
import com.jalvonex.universaltools.ui.widget.anglerule.AngleRulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class EverydayToolsTest {

    /**
     * The start callback gets the host as its Context and must start an activity, because the next
     * intent the host recorded is the one that is checked and built.
     */
    private static <T extends Activity> T open(Consumer<Context> start, Class<T> type) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Comparing the component class name makes a start method that targets the wrong screen
        // fail here, before any view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Bits 16 to 23 of an ARGB int hold red and bits 8 to 15 hold green, while blue and alpha are
     * ignored. For example, 0xFFFF0000 gives red 255 and green 0, so it is red. White, 0xFFFFFFFF,
     * has green 255, so it is not. The coordinates are truncated to whole pixels.
     */
    private static boolean isRed(Bitmap bitmap, float x, float y) {
        int pixel = bitmap.getPixel((int) x, (int) y);
        return (pixel >> 16 & 0xff) > 200 && (pixel >> 8 & 0xff) < 100;
    }

    /**
     * Native graphics mode makes draw() rasterise real pixels into the bitmap, which the colour
     * probes depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compassTurnsWithTheOrientationSensor() {
        // The activity is only built, never set up, and serves just to reach the application's
        // sensor service.
        SensorManager sensors = (SensorManager) Robolectric.buildActivity(Activity.class).get()
                .getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The orientation sensor is added to the shadow before the compass screen is created, so
        // it already exists when that screen starts.
        shadowOf(sensors).addSensor(orientation);
        CompassActivity compass = open(CompassActivity::startCompassActivity, CompassActivity.class);
        View dial = compass.findViewById(R.id.compassview);
        // cx and cy are the view centre, and r is a fifth of the shorter half-size, so both probes
        // sit on the needle near the centre. For a 500×400 view, r is 40, the north probe is at
        // (250, 160) and the west probe is at (210, 200).
        float cx = dial.getWidth() / 2f, cy = dial.getHeight() / 2f, r = Math.min(cx, cy) / 5;
        for (int azimuth : new int[]{0, 90}) {
            // The azimuth goes in values[0], with pitch and roll zero. The timestamp is the
            // current elapsed-realtime clock.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                    .setValues(new float[]{azimuth, 0, 0}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
            // A fresh bitmap is drawn for each heading, so pixels from the previous heading cannot
            // satisfy the probe.
            Bitmap bitmap = Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888);
            dial.draw(new Canvas(bitmap));
            // The red north needle points up, then, heading east, to the left.
            assertEquals(azimuth == 0, isRed(bitmap, cx, cy - r));
            assertEquals(azimuth == 90, isRed(bitmap, cx - r, cy));
            assertEquals(azimuth == 0 ? "北 0°" : "东 90°", dial.getContentDescription());
        }
    }

    @Test
    public void rulerShowsTheDraggedLengthInCentimetres() {
        RulerActivity ruler = open(RulerActivity::startRulerActivity, RulerActivity.class);
        View view = ruler.findViewById(R.id.rulerview);
        // An inch is 25.4 mm, so at an xdpi of 160 one millimetre is about 6.30 px and 35 mm is
        // about 220.5 px.
        float pxPerMm = ruler.getResources().getDisplayMetrics().xdpi / 25.4f;
        long t = SystemClock.uptimeMillis();
        // Down, move and lift share the down time t and x = 50. The finger ends 35 mm' worth of
        // pixels below the view's top edge.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 35 * pxPerMm, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 35 * pxPerMm, 0));
        assertEquals("3.5 厘米", ((TextView) ruler.findViewById(R.id.length)).getText().toString());
    }

    @Test
    public void angleScreenShowsTheProtractorFullScreen() {
        AngleActivity angle = open(AngleActivity::startAngleActivity, AngleActivity.class);
        ViewGroup content = angle.findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root, and that root's first
        // child must be the protractor.
        View protractor = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(protractor instanceof AngleRulerView);
        // isShown() together with a positive height proves the protractor is visible and has been
        // laid out, not just inflated.
        assertTrue(protractor.isShown() && protractor.getHeight() > 0);
        // The FLAG_FULLSCREEN bit must be set in the window's layout flags.
        assertTrue((angle.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    /**
     * Each character is matched against the text of every key in every row. The keypad's children
     * must be ViewGroups of TextViews, or the casts throw. Every key with matching text is
     * clicked. A character with no key fails with its name. The result text is read once, after
     * the last key.
     */
    private static String press(CalculatorActivity calculator, String keys) {
        ViewGroup keypad = calculator.findViewById(R.id.keypad);
        for (char key : keys.toCharArray()) {
            boolean found = false;
            for (int i = 0; i < keypad.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) keypad.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    TextView button = (TextView) row.getChildAt(j);
                    if (button.getText().toString().equals(String.valueOf(key))) {
                        click(button);
                        found = true;
                    }
                }
            }
            assertTrue("no key " + key, found);
        }
        return ((TextView) calculator.findViewById(R.id.result)).getText().toString();
    }

    /**
     * Four key sequences are traced here. "12+3×45←=": ← drops the 5, and left to right (12+3)×4
     * is 60. ".2" is read as 0.2, and the sum shows as 0.3. Dividing by zero shows
     * calculator_error. "5÷2=" follows the error with no C and still gives 2.5. The screen stays
     * open through all of it.
     */
    @Test
    public void calculatorChainsLeftToRightAndRefusesDivisionByZero() {
        CalculatorActivity calculator = open(CalculatorActivity::startCalculatorActivity, CalculatorActivity.class);
        assertEquals("60", press(calculator, "12+3×45←="));
        assertEquals("0.3", press(calculator, "C0.1+.2="));
        assertEquals(calculator.getString(R.string.calculator_error), press(calculator, "C1÷0="));
        assertEquals("2.5", press(calculator, "5÷2="));
        assertFalse(calculator.isFinishing());
    }
}
