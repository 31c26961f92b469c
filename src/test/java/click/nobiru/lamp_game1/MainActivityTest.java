/*
 * Drives MainActivity under Robolectric the way a user would. Each test opens it through the
 * package's launcher intent, clicks views by id, and reads back text, visibility and the
 * activity's own fields. A background worker in the activity moves the round forward in real time
 * and posts view updates to the main looper. So run sleeps on the test thread, then idles the
 * paused main looper to apply those updates. Several tests change fields such as
 * myTimer1.startTime or myFClass1.cnt to jump ahead in time or phase instead of waiting.
 */
package click.nobiru.lamp_game1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.security.Permission;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by launch and read by pauseWorker, so a test that never launches leaves it null.
     */
    private MainActivity a;
    private ActivityController<MainActivity> controller;

    /** Opens the app as the launcher does: the manifest's launcher entry names the activity. */
    private MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("click.nobiru.lamp_game1");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the views, the ad
        // request and the worker thread all exist before any assertion.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        a = controller.get();
        return a;
    }

    /**
     * Runs after every test and turns the round off, so the activity is not left mid-round when
     * the next test builds a fresh one.
     */
    @After
    public void pauseWorker() {
        if (a != null) {
            a.n1_StartButton = false;
        }
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so a view with no handler
        // fails here instead of being silently ignored.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Lets the worker tick for ms, then runs what it posted. */
    private void run(long ms) throws InterruptedException {
        // The worker runs on its own thread in real time, so only a real sleep lets it advance;
        // idle then runs the view updates it posted to the main looper, which would otherwise stay
        // queued.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean lit(int id) {
        // INVISIBLE and GONE both count as not lit.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void launchShowsTheGameScreenAndLoadsTheAd() throws InterruptedException {
        launch();
        for (int id : new int[]{R.id.textTimer1, R.id.text_point, R.id.text_robo_lamp1, R.id.text_robo_lamp2,
                R.id.buttonStart, R.id.buttonStop, R.id.buttonClear, R.id.buttonSettei}) {
            assertTrue(a.findViewById(id).isShown());
        }
        // The stub MobileAds records the context it was initialized with, which shows the activity
        // passed the application context.
        assertSame(a.getApplicationContext(), MobileAds.context);
        assertEquals(1, ((AdView) a.findViewById(R.id.adView)).requests.size());
        assertTrue(a.thread1.isAlive());
        Thread first = a.thread1;
        // Recreating builds a new activity; the old worker must end within a second of that, or
        // the next assertion fails.
        controller.recreate();
        first.join(1000);
        assertFalse(first.isAlive());
    }

    @Test
    public void startCountsDownFromThirtySecondsWithOneLampLit() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        // Only launch runs under this half-hour-offset zone, so anything the activity fixes at
        // creation would carry it. At +5:30 a zone-aware minute field would read 30, and the 00:2x
        // pattern below rejects that.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            launch();
        } finally {
            TimeZone.setDefault(zone);
        }
        click(R.id.buttonStart);
        run(300);
        assertEquals("0", text(R.id.text_point));
        // A 30 s round checked after about 300 ms shows roughly 00:29:700; 28 is also accepted so
        // a slow worker still passes.
        assertTrue(text(R.id.textTimer1), text(R.id.textTimer1).matches("00:2[89]:\\d{2,3}"));
        click(R.id.buttonStop);
        run(50);
        // lampNum is 0 or 1 and indexes lampId, so exactly one of the two lamps must be visible.
        assertTrue(lit(a.lampId[a.myFClass1.lampNum]));
        assertFalse(lit(a.lampId[1 - a.myFClass1.lampNum]));
    }

    @Test
    public void tappingTheLitLampScoresAndAnyOtherTapCosts() throws InterruptedException {
        launch();
        int[] frames = {R.id.frame_lamp1, R.id.frame_lamp2};
        click(frames[0]);
        // A tap before Start must not score; run(0) just flushes anything the tap posted.
        run(0);
        assertEquals(0, a.point);
        click(R.id.buttonStart);
        run(100);
        int litLamp = a.myFClass1.lampNum;
        click(frames[litLamp]);
        click(frames[litLamp]);
        click(frames[1 - litLamp]);
        run(0);
        // A tap on the lit lamp adds 1 and any other tap takes 1 away: +1 +1 −1 leaves 1.
        assertEquals("1", text(R.id.text_point));
    }

    @Test
    public void roundEndsAtZeroAndTapsStopCounting() throws InterruptedException {
        launch();
        click(R.id.buttonStart);
        run(50);
        // Moving the start back 30 s makes the remaining time negative on the next tick, which
        // shows as 00:00:00 and ends the round.
        a.myTimer1.startTime -= 30000;
        run(100);
        assertEquals("00:00:00", text(R.id.textTimer1));
        assertFalse(a.n1_StartButton);
        click(R.id.frame_lamp1);
        click(R.id.frame_lamp2);
        assertEquals(0, a.point);
    }

    @Test
    public void stopPausesAndTheNextStartIsFresh() throws InterruptedException {
        launch();
        click(R.id.buttonStart);
        run(50);
        // Ten seconds taken off a 30 s round, plus a little elapsed time, is why the frozen
        // display starts with 00:19.
        a.myTimer1.startTime -= 10000;
        click(R.id.frame_lamp1);
        run(50);
        click(R.id.buttonStop);
        run(50);
        String frozen = text(R.id.textTimer1);
        assertTrue(frozen, frozen.startsWith("00:19:"));
        int point = a.point;
        // While stopped, neither a tap nor the passing time may change the timer or the score.
        click(R.id.frame_lamp1);
        run(100);
        assertEquals(frozen, text(R.id.textTimer1));
        assertEquals(point, a.point);

        // A new Start after Stop begins a fresh round: the display is back near 30 s and the score
        // is 0.
        click(R.id.buttonStart);
        run(100);
        assertTrue(text(R.id.textTimer1).matches("00:2[89]:\\d+"));
        assertEquals("0", text(R.id.text_point));
    }

    @Test
    public void clearPausesHidesStartAndShowsStop() throws InterruptedException {
        launch();
        click(R.id.buttonStart);
        click(R.id.buttonClear);
        assertFalse(a.n1_StartButton);
        // Start is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.buttonStart).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonStop).getVisibility());
    }

    @Test
    public void settingsDuringARoundAndBackKeepsTheRoundGoing() throws InterruptedException {
        launch();
        AdView firstAd = a.findViewById(R.id.adView);
        click(R.id.buttonStart);
        run(50);
        click(R.id.buttonSettei);
        // Opening settings swaps out the game layout, so its views are no longer found in the
        // activity.
        assertNull(a.findViewById(R.id.textTimer1));
        run(100);

        click(R.id.buttonReturn);
        AdView ad = a.findViewById(R.id.adView);
        // Returning builds a new ad view and loads it once. The activity's fields must point at
        // the new views, or the running round would update views that are no longer on screen.
        assertNotSame(firstAd, ad);
        assertEquals(1, ad.requests.size());
        assertSame(a.findViewById(R.id.buttonStart), a.buttonStart);
        assertSame(a.findViewById(R.id.textTimer1), a.textTimer1);
        run(100);
        assertTrue(a.n1_StartButton);
        // The round kept running while settings was open, so the timer still reads within the 30 s
        // round.
        assertTrue(text(R.id.textTimer1).matches("00:2[89]:\\d+"));
    }

    @Test
    public void webSiteButtonOpensTheSite() {
        launch();
        click(R.id.buttonSettei);
        click(R.id.buttonWebSite);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://app-site.example/", intent.getDataString());
    }

    @Test
    @SuppressWarnings("removal")
    public void endDestroysThenExitsWithMinusOne() {
        launch();
        click(R.id.buttonSettei);
        // One-element arrays let the anonymous SecurityManager write results that the test reads
        // afterwards.
        int[] status = {0};
        boolean[] destroyedFirst = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                destroyedFirst[0] = a.getSupportFragmentManager().isDestroyed();
                // Throwing stops the JVM from exiting. The status, and whether the activity was
                // already destroyed, are captured first.
                throw new SecurityException("exit");
            }
        });
        try {
            click(R.id.buttonApEnd);
            fail("the app did not exit");
        } catch (IllegalStateException expected) {
        } finally {
            // Putting the old manager back keeps later tests able to exit normally.
            System.setSecurityManager(old);
        }
        assertEquals(-1, status[0]);
        assertTrue(destroyedFirst[0]);
    }

    @Test
    public void lampHandlersScoreByPickedLampAndPhase() throws InterruptedException {
        launch();
        click(R.id.buttonStart);
        run(100);
        // The round is stopped so the worker does not change the phase fields. n1_StartButton is
        // then set by hand so taps count without pressing Start, which would start a fresh round.
        click(R.id.buttonStop);
        run(50);
        a.myFClass1.visibllCnt = 200;
        a.myFClass1.cnt = 10;
        a.n1_StartButton = true;
        a.myFClass1.lampNum = 0;
        click(R.id.frame_lamp1);
        click(R.id.frame_lamp2);
        a.myFClass1.lampNum = 1;
        click(R.id.frame_lamp2);
        click(R.id.frame_lamp2);
        click(R.id.frame_lamp1);
        // cnt 10 is within the lit phase, so the picked lamp scores and the other lamp costs: +1
        // −1 +1 +1 −1 leaves 1.
        assertEquals(1, a.point);

        a.n1_StartButton = false;
        run(50);
        a.myFClass1.cnt = 300;
        a.n1_StartButton = true;
        click(R.id.frame_lamp2);
        click(R.id.frame_lamp2);
        // cnt 300 is past the lit phase (cnt 200 hides the lamp in the flashing test), so even the
        // picked lamp costs: 1 −1 −1 gives −1.
        assertEquals(-1, a.point);
    }

    @Test
    public void flashingPicksALampLightsItAloneThenHidesItAndAsksForANewPick() {
        launch();
        // An inner class, so it needs the activity instance to create it.
        MainActivity.MyFlashingClass f = a.new MyFlashingClass();
        f.flg_flashing = true;
        // A set flg_flashing asks for a new pick: the call clears the flag, resets cnt to 0 and
        // sets the lit span visibllCnt to 200.
        a.myFlashing3(f, a.lampNum);
        assertEquals(0, f.cnt);
        assertFalse(f.flg_flashing);
        assertEquals(200, f.visibllCnt);
        a.myFlashing4(f);
        // myFlashing4 changes the lamps through the main looper, so nothing shows until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lit(a.lampId[f.lampNum]));
        assertFalse(lit(a.lampId[1 - f.lampNum]));

        f.cnt = 200;
        a.myFlashing3(f, a.lampNum);
        a.myFlashing4(f);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lit(a.lampId[f.lampNum]));

        // Starting from 399, the first call leaves the flag off and the second sets it, ending the
        // cycle; the third call uses up that request the same way the first call of this test did.
        f.cnt = 399;
        a.myFlashing3(f, a.lampNum);
        assertFalse(f.flg_flashing);
        a.myFlashing3(f, a.lampNum);
        assertTrue(f.flg_flashing);
        a.myFlashing3(f, a.lampNum);
        assertEquals(0, f.cnt);
        assertFalse(f.flg_flashing);
    }

    @Test
    public void downTimerRestartsOnRequestAndStopsOnlyWhenAskedOnOverrun() {
        launch();
        click(R.id.buttonStart);
        MainActivity.MyTimerClass t = a.new MyTimerClass();
        // A 1000 ms timer, with flg1 set so the next call starts it.
        t.maxTime = 1000;
        t.flg1 = true;
        a.downTimer1(t, R.id.textTimer1, false, true);
        assertFalse(t.flg1);
        assertTrue(t.intTime > 0 && t.intTime <= 1000);
        assertTrue(a.n1_StartButton);

        t.startTime -= 5000;
        // With true, false an overrun shows as a negative intTime and the round stays on. With
        // false, false the same overrun starts the timer over, so intTime is positive again.
        a.downTimer1(t, R.id.textTimer1, true, false);
        assertTrue(t.intTime < 0);
        assertTrue(a.n1_StartButton);
        a.downTimer1(t, R.id.textTimer1, false, false);
        assertTrue(t.intTime > 0);

        t.startTime -= 5000;
        // With false, true an overrun stops the timer at 0, shows 00:00:00 and ends the round.
        a.downTimer1(t, R.id.textTimer1, false, true);
        assertEquals(0, t.intTime);
        assertEquals("00:00:00", t.strTime);
        assertFalse(a.n1_StartButton);
    }
}
