/*
 * Exercises MyCommn's timing and text helpers directly, outside any activity. Each background
 * helper takes a slot index and keeps its thread in thread1 at that slot; the count-ups also stop
 * when their goFlg slot is cleared. View changes arrive through the given main-looper handler, so
 * tests sleep, then idle the looper before reading the TextView.
 */
package click.nobiru.lamp_game1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCommnTest {

    /**
     * JUnit makes a new test instance per test, so every test starts with a fresh MyCommn, handler
     * and view.
     */
    private final MyCommn myCommn = new MyCommn();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView textView = new TextView(RuntimeEnvironment.getApplication());

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countDownEndsOnZero() throws InterruptedException {
        myCommn.timeStart2Gyaku(1000, 0, textView, handler);
        Thread.sleep(100);
        idle();
        // A 1000 ms countdown in slot 0 should read about 00:00:900 after 100 ms; anything from
        // 500 to 999 is accepted for slow threads.
        assertTrue(textView.getText().toString(), textView.getText().toString().matches("00:00:[5-9]\\d\\d"));
        // The wait is capped at 3 s; the countdown must end by itself, and its last posted update
        // leaves 00:00:00.
        myCommn.thread1[0].join(3000);
        idle();
        assertFalse(myCommn.thread1[0].isAlive());
        assertEquals("00:00:00", textView.getText().toString());
    }

    @Test
    public void testDispShowsTheViewInBlueAfterHalfASecond() throws InterruptedException {
        textView.setVisibility(View.INVISIBLE);
        myCommn.testDisp(0, 1, textView, handler);
        Thread.sleep(200);
        idle();
        // After 200 ms the view must still be hidden; it turns visible only when the slot 1 thread
        // finishes.
        assertEquals(View.INVISIBLE, textView.getVisibility());
        myCommn.thread1[1].join(3000);
        idle();
        assertEquals(View.VISIBLE, textView.getVisibility());
        // 0xFF0000FF is opaque blue in ARGB.
        assertEquals(0xFF0000FF, ((ColorDrawable) textView.getBackground()).getColor());
    }

    @Test
    public void countUpsRunUntilTheirSlotFlagIsCleared() throws InterruptedException {
        myCommn.timeStart1(2, textView, handler);
        myCommn.gettime11(3);
        Thread.sleep(150);
        idle();
        assertTrue(textView.getText().toString(), textView.getText().toString().matches("00:00:\\d+"));
        // gettime11 counts into timer at its slot instead of a view, so after 150 ms the count
        // must have reached at least 100.
        assertTrue(myCommn.timer[3] >= 100);
        // Clearing each slot's goFlg is what ends that slot's count-up thread.
        myCommn.goFlg[2] = false;
        myCommn.goFlg[3] = false;
        myCommn.thread1[2].join(1000);
        myCommn.thread1[3].join(1000);
        assertFalse(myCommn.thread1[2].isAlive());
        assertFalse(myCommn.thread1[3].isAlive());
    }

    @Test
    public void textHelpers() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            new MyCommn().setTimeText(textView, 17655);
        } finally {
            TimeZone.setDefault(zone);
        }
        // 17655 ms is 17 s and 655 ms with 0 minutes. Under this +5:30 zone a zone-aware minute
        // field would read 30, so 00 shows the display ignores the default zone.
        assertEquals("00:17:655", textView.getText().toString());
        assertEquals("ab", myCommn.myAppend("a", "b"));
    }

    @Test
    public void getRandStaysInItsRanges() throws InterruptedException {
        // getRand(1) can only give 1 and getRand(1, 2) only 0; the loop then checks the wider
        // ranges over 50 draws.
        assertEquals(1, myCommn.getRand(1));
        assertEquals(0, myCommn.getRand(1, 2));
        for (int i = 0; i < 50; i++) {
            int n = myCommn.getRand(5);
            assertTrue(n >= 1 && n <= 5);
            int m = myCommn.getRand(2, 10);
            assertTrue(m >= -1 && m <= 7);
            Thread.sleep(1);
        }
    }
}
