/*
 * Provides a random integer source and several timers. Each timer runs on its own background
 * thread in one of ten slots, polls the clock every 10 or 100 ms and posts text or visibility
 * changes through the Handler the caller passes in. A slot's loop runs only while its goFlg entry
 * is true, and timerStop clears every entry so each loop ends at its next check. Elapsed
 * milliseconds are formatted with the shared UTC minutes:seconds:milliseconds pattern.
 */
package click.nobiru.lamp_game1;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class MyCommn extends Activity {
    Thread thread = new Thread();
    long endTime = 0;
    int timeSecond = 0;

    int maxTime = 1000 * 100;

    boolean stopRun;
    /**
     * goFlg, thread1 and timer are indexed by the same slot number, so any threadNum passed to the
     * timer methods must be 0 to 9.
     */
    boolean[] goFlg = new boolean[10];
    Thread[] thread1 = new Thread[10];
    //タイマー
    long[] timer = new long[10];

    public SimpleDateFormat dataFormat = new SimpleDateFormat("mm:ss:SS", Locale.JAPAN);
    {
        // UTC, so a zone with a part-hour offset adds no minutes to a formatted duration.
        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    Random random = new Random();

    public int getRand(int num) {
        // Returns 1 to num, and num must be positive or nextInt throws.
        return random.nextInt(num) + 1;
    }

    /**
     * Returns a value from 1 - num1 to num2 - 1 - num1. For example, num1 = 0 and num2 = 5 gives 1
     * to 4. num2 must be greater than 1 or nextInt throws.
     */
    public int getRand(int num1,int num2) {
        return random.nextInt(num2 -1) + 1 - num1;
    }

    /**
     * Polls every 100 ms, measuring from the time of this call rather than the thread's start.
     * Once at least 500 ms have passed, it posts one change that shows textView1 on a blue
     * background and ends. If the slot's flag is cleared first, the loop ends without that change.
     */
    public void testDisp(int disp_time, int threadNum, TextView textView1, Handler handler) {
        long sec = 500;
        //時間計測
        long startTime = System.currentTimeMillis();
        thread1[threadNum] = new Thread(new Runnable() {
            @Override
            public void run() {
                goFlg[threadNum] = true;
                while (goFlg[threadNum]) {
                    mySleep(100);
                    long endTime = System.currentTimeMillis();
                    int spanTime = (int) (endTime - startTime);
                    if (spanTime >= sec) {
                        setTextView1(textView1, handler);
                        break;
                    }
                }
            }
        });
        thread1[threadNum].start();
    }

    public void setTextView1(TextView inTextView, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                inTextView.setVisibility(View.VISIBLE);
                inTextView.setBackgroundColor(Color.BLUE);
            }
        });
    }


    /**
     * Stores the milliseconds elapsed since this call into timer[threadNum] about every 10 ms and
     * posts nothing. A reader sees the last stored value, for example near 2000 two seconds in.
     */
    public void gettime11(int threadNum) {
        long startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)

        thread1[threadNum] = new Thread(new Runnable() {
            @Override
            public void run() {
                goFlg[threadNum] = true;
                while (goFlg[threadNum]) {
                    mySleep(10);//10ミリ秒待ち
                    long endTime = System.currentTimeMillis();
                    int spanTime = (int) (endTime - startTime);
                    timer[threadNum] = spanTime;
                }
            }
        });
        thread1[threadNum].start();

    }

    /**
     * Counts up from the call time and posts the formatted elapsed time to textView1 about every
     * 10 ms until the slot's flag is cleared. For example, 65400 ms shows 01:05:400.
     */
    public void timeStart1(int threadNum, TextView textView1, Handler handler) {
        long startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)

        thread1[threadNum] = new Thread(new Runnable() {
            @Override
            public void run() {
                // A copy per thread, since timers in other slots format at the same time.
                SimpleDateFormat threadFormat = (SimpleDateFormat) dataFormat.clone();
                goFlg[threadNum] = true;
                while (goFlg[threadNum]) {
                    mySleep(10);//10ミリ秒待ち
                    long endTime = System.currentTimeMillis();
                    int spanTime = (int) (endTime - startTime);
                    String strTime = threadFormat.format(spanTime);
                    setStrTextView(strTime, textView1, handler);
                }
            }
        });
        thread1[threadNum].start();
    }

    /**
     * Counts down from mxTime milliseconds. With mxTime 3000, after 1250 ms the text reads
     * 00:01:750. Once the remainder reaches zero or below, it posts 00:00:00 and the thread ends
     * on its own.
     */
    public void timeStart2Gyaku(int mxTime, int threadNum, TextView textView1, Handler handler) {
        long startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)
        thread1[threadNum] = new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat threadFormat = (SimpleDateFormat) dataFormat.clone();
                goFlg[threadNum] = true;
                while (goFlg[threadNum]) {
                    long endTime = System.currentTimeMillis();
                    // Local to this thread, so countdowns in other slots can't change it.
                    int zannTime = mxTime - (int) (endTime - startTime);//ミリ秒
                    String strTime = threadFormat.format(zannTime);
                    setStrTextView(strTime, textView1, handler);
                    mySleep(10);//10ミリ秒待ち
                    //時間算出
                    if (zannTime > 0) {
                        //残り時間があればループ継続
                    } else {
                        //タイマーを０にする
                        zannTime = 0;
                        strTime = threadFormat.format(zannTime);
                        setStrTextView(strTime, textView1, handler);
                        break;
                    }
                }
            }
        });
        thread1[threadNum].start();
    }


    //基本設定
    public void setStrTextView(String text1, TextView inTextView, Handler handler) {

        // Posted so the text change runs on the handler's thread, which is how the timer threads
        // reach the view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                inTextView.setText(text1);
            }
        });
    }

    public void timerStop() {
        // The slots in thread1 stop only through goFlg, since mySleep swallows interrupts.
        thread.interrupt();
        Arrays.fill(goFlg, false);
    }

    //新基本設定
    public void setTimeText(TextView timerText, int time) {
        // Sets the text directly, so call it from the UI thread. It formats with the shared
        // dataFormat rather than a per-thread copy.
        timerText.setText(dataFormat.format(time));

    }


    /**
     * StringBuffer.append turns a null argument into the text "null".
     */
    public String myAppend(String str11, String str22) {
        StringBuffer str1 = new StringBuffer();
        str1.append(str11);
        str1.append(str22);
        return str1.toString();
    }

    /**
     * An interrupt ends the sleep early and is only logged, so the caller's loop carries on as if
     * the full sleep had passed.
     */
    public void mySleep(int time) {
        try {
            Thread.sleep(time);

        } catch (InterruptedException e) {
            Log.v("loadFile", "error");
        }
    }


}
