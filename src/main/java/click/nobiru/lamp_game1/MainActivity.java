package click.nobiru.lamp_game1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lamp game screen. After Start, a background loop ticks about every 10 ms. Each tick moves the
 * flashing lamp and runs a 30 second countdown. Tapping the lamp while it is lit scores a point,
 * and any other tap loses one.
 */
public class MainActivity extends AppCompatActivity {

    MyCommn myCommn = new MyCommn();

    TextView textPoint, labelPoint, textKadaiTime, textTotalPoint, textTimer1, textTimer2;
    Button buttonStart, buttonStop;
    /**
     * Created with the activity on the main thread, so everything posted here runs on the UI
     * thread. The worker loop touches views only through such posts.
     */
    Handler handler = new Handler();
    Thread thread1;

    int maxTime = 2000;//仮　現在　2秒固定
    int sleepTime = 1000;//1秒固定待ち
    int cnt = 0;
    int maxCnt = 5;//5回
    int zannTime = 0;

    boolean n1_StartButton = false;//Startボタン  true で処理中
    boolean n2_StopButton = false;//Stopボタン
    boolean n3_Timer1 = false;
    boolean n4_sleep1 = false;

    long startTime = 0;
    public SimpleDateFormat dataFormat = new SimpleDateFormat("mm:ss:SS", Locale.JAPAN);
    {
        // UTC, so a zone with a part-hour offset adds no minutes to a formatted duration.
        dataFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // ランプＩＤ格納配列
    int lampNum = 2;
    /**
     * Holds the view ids of the lamps. It is indexed by MyFlashingClass.lampNum, which stays
     * within 0 to lampNum - 1.
     */
    int lampId[] = new int[lampNum];

    //インターバル選択数
    int timeSelecyNum = 5;
    //インターバル時間選択用配列(VIEW表示、非表示時間)
    int[] selectIntervalTime = {300, 500, 600, 700, 1000};
    //インターバル選択用配列(cnt)
    int[] selectIntervalCnt = {200, 200, 200, 200, 200};

    MyTimerClass myTimer1 = new MyTimerClass();
    MyTimerClass myTimer2 = new MyTimerClass();

    MyFlashingClass myFClass1 = new MyFlashingClass();
    MyFlashingClass myFClass2 = new MyFlashingClass();

    int point = 0, totalPoint = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myInit();
        startThread();
    }

    /**
     * ランプ１クリック
     * @param view
     */
    public void onClickLamp1(View view) {
        if (!n1_StartButton) {
            return;
        }

        // Scores only when lamp index 0 is the current lamp and is still in its lit phase. Taps on
        // a hidden lamp or the other lamp subtract, so point can go below zero.
        if (myFClass1.lampNum == 0 && myFClass1.cnt <= myFClass1.visibllCnt) {
            point++;
        } else {
            point--;
        }
        setTextView(String.valueOf(point), R.id.text_point);
    }

    /**
     * ランプ２クリック
     * @param view
     */
    public void onClickLamp2(View view) {
        if (!n1_StartButton) {
            return;
        }

        // Same rule as lamp 1, but for index 1. Both handlers read myFClass1, the only flashing
        // state the loop advances.
        if (myFClass1.lampNum == 1 && myFClass1.cnt <= myFClass1.visibllCnt) {
            point++;
        } else {
            point--;
        }
        setTextView(String.valueOf(point), R.id.text_point);
    }

    /**
     * スレッドスタート
     */
    public void startThread() {
        // Runs until this activity is destroyed, so a recreated screen leaves no loop behind.
        // While the Start flag is false it only sleeps, so a round pauses and resumes by
        // flipping that flag.
        thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    mySleep2(10);
                    if (n1_StartButton) {//スタートボタンフラグ　フラグがtrueの場合に処理
                        syori2();
                    }
                }
            }
        });
        thread1.start();
    }

    /**
     * One tick advances the lamp and then the countdown. Passing true for the stop argument ends
     * the round once the countdown goes below zero.
     */
    public void syori2() {
        //フラッシング処理
        myFlashing5(myFClass1, lampNum);
        //タイマー処理は、必要なところで関数を呼び出す
        downTimer1(myTimer1, R.id.textTimer1, false, true);
    }

    /**
     * myFlashing処理（ランプ変更と表示・非表示処理）
     */
    public void myFlashing5(MyFlashingClass myFClass, int lampNum) {
        //ランプ変更処理
        myFlashing3(myFClass, lampNum);
        //表示・非表示処理
        myFlashing4(myFClass);
    }

    /**
     * 表示・非表示処理
     *
     * @param myFClass
     */
    public void myFlashing4(MyFlashingClass myFClass) {
        // In the lit phase every lamp is hidden first, so only the chosen one shows after the
        // choice moves to another lamp. Each lit tick posts lampNum + 1 UI updates.
        if (myFClass.cnt <= myFClass.visibllCnt) {
            //表示
            // 他の場所は、非表示にする
            for (int i = 0; i < lampNum; i++) {
                textViewSetVisibility(lampId[i], false);
            }
            //現在の変数のIDはlampNumで取得可能

            //ランプを指定のIDのランプを表示にする
            textViewSetVisibility(lampId[myFClass.lampNum], true);
        } else {
            if (myFClass.cnt > myFClass.visibllCnt) {
                //非表示
                textViewSetVisibility(lampId[myFClass.lampNum], false);
            }
        }
    }

    /**
     * ランプ変更処理
     */
    public void myFlashing3(MyFlashingClass myFClass, int lampNum) {
        //カウントアップ
        myFClass.cnt++;
        if (myFClass.flg_flashing) {
            // getRand returns 1 to n, so subtracting 1 gives a zero-based index.
            myFClass.lampNum = myCommn.getRand(lampNum) - 1;
            int dNum = myCommn.getRand(timeSelecyNum) - 1;//配列用
            // Values are loop ticks. At roughly 10 ms per tick, 200 means about 2 seconds lit.
            myFClass.visibllCnt = selectIntervalCnt[dNum];
            myFClass.inVisibllCnt = selectIntervalCnt[myCommn.getRand(timeSelecyNum) - 1];
            // Reset after picking, so the same tick's myFlashing4 sees cnt 0 and lights the new
            // lamp.
            myFClass.cnt = 0;
            myFClass.flg_flashing = false;
        }
        //表示時間の２倍を超えたらランプ変更フラグを立てる
        if (myFClass.visibllCnt + myFClass.visibllCnt < myFClass.cnt) {
            // The hidden phase lasts as long as the lit phase. With visibllCnt 200, the lamp is
            // lit for cnt 0 to 200 and hidden for 201 to 401. The flag set at 401 makes the next
            // tick pick a new lamp and reset cnt.
            myFClass.flg_flashing = true;
        }
    }

    /**
     * 時間指定のランプを点滅させる関数(myFClass,呼び出し元のVIEWのid)
     */
    public void myFlashing2(MyFlashingClass myFClass, int view_id) {

        // Time-based variant. It toggles the view each time a randomly chosen interval from
        // selectIntervalTime elapses.
        myFClass.endTime = System.currentTimeMillis();//最新の時間
        myFClass.divTime = myFClass.endTime - myFClass.startTime;//ミリ秒
        //経過時間と指定時間を比較するロジック
        if (myFClass.divTime > myFClass.maxTime) {//タイムオーバー
            myFClass.startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)
            //新時間を取得
            int dNum = myCommn.getRand(5) - 1;
            // getRand(5) minus 1 gives 0 to 4, matching the five entries.
            myFClass.maxTime = selectIntervalTime[dNum];

            // When flg_flashing is true, the next toggle shows the view.
            if (myFClass.flg_flashing) {
                //表示
                textViewSetVisibility(view_id, true);
                myFClass.flg_flashing = false;
            } else {
                //非表示
                myFClass.flg_flashing = true;
                textViewSetVisibility(view_id, false);
            }
        }
    }

    public void textViewSetVisibility(int view_id, boolean flg) {
        // Posted because callers run on the worker thread. INVISIBLE keeps the layout space, so
        // the lamps do not shift.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The id is resolved against whatever layout is current when the post runs; one
                // that lacks it, such as settei, is passed over.
                TextView textView1 = findViewById(view_id);
                if (textView1 == null) {
                    return;
                }
                if (flg) {
                    textView1.setVisibility(View.VISIBLE);
                } else {

                    textView1.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 減算タイマー（タイマーSTARTから経過時間算出）
     * 秒変換、intTime、StrTime値NEW
     *
     * @param resetWhenExcess …経過したら、タイマーリセット
     * @param view_id
     */
    public void downTimer1(MyTimerClass timerClass, int view_id, boolean resetWhenExcess, boolean StopWhenExcess) {

        // flg1 is a one-shot restart request, so the countdown starts from this call.
        if (timerClass.flg1) {//タイマーリセット指示
            timerClass.startTime = System.currentTimeMillis();//timerStart
            timerClass.flg1 = false;//タイマー関係処理
        }

        //現在時間取得
        timerClass.endTime = System.currentTimeMillis();//最新の時間
        //秒を計算
        timerClass.intTime = timerClass.maxTime - (int) (timerClass.endTime - timerClass.startTime);//ミリ秒

        //タイムオーバーの場合は、再タイマーセット
        if (resetWhenExcess && timerClass.intTime < 0) {
            //経過の場合
            timerClass.startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)
        }
        // resetWhenExcess is checked first, so with both flags true the timer restarts and the
        // round still stops. Clamping to 0 makes the final display read zero.
        if (StopWhenExcess && timerClass.intTime < 0) {
            //タイムオーバーの場合は、スタートボタン停止
            n1_StartButton = false;
            timerClass.intTime = 0;
        }

        // The int is formatted as epoch milliseconds in UTC. For example, 17655 remaining reads
        // 00:17:655.
        timerClass.strTime = dataFormat.format(timerClass.intTime);

        setTextView(timerClass.strTime, view_id);
    }

    /**
     * 減算タイマー（自由な時間でのタイマー）
     *
     * @param maxTime             …開始のタイマー値
     * @param resetWhenExcess     …経過したら、タイマーリセット
     * @param view_id
     */
    public void downTimer2(MyTimerClass timerClass, int maxTime, boolean resetWhenExcess, int view_id) {

        //リセット時処理
        if (timerClass.flg1) {//タイマーリセット指示
            timerClass.startTime = System.currentTimeMillis();//timerStart
            timerClass.flg1 = false;//タイマー関係処理
        }
        // maxTime is overwritten on every call, so a caller can change the length mid-run.
        timerClass.maxTime = maxTime;//新時間
        //画面表示用変数
        timerClass.endTime = System.currentTimeMillis();//最新の時間
        timerClass.intTime = timerClass.maxTime - (int) (timerClass.endTime - timerClass.startTime);//表示用

        // The string is built before the restart check, so the call that detects the overrun still
        // shows the overrun value.
        timerClass.strTime = dataFormat.format(timerClass.intTime);

        //タイムオーバーの場合は、再タイマーセット
        if (resetWhenExcess && timerClass.intTime < 0) {
            //経過の場合
            timerClass.startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)
        }

        setTextView(timerClass.strTime, view_id);
    }


    /**
     * 加算タイマー、最大値を超えたら、タイマーリセット
     *
     * @param resetWhenExcess
     * @param view_id
     */
    public void timer1(MyTimerClass timerClass, boolean resetWhenExcess, int view_id) {
        if (timerClass.flg1) {//タイマーリセット指示
            timerClass.startTime = System.currentTimeMillis();//timerStart
            timerClass.flg1 = false;//タイマー関係処理
        }
        //画面表示用変数
        timerClass.endTime = System.currentTimeMillis();//最新の時間
        // Counts up from startTime.
        timerClass.intTime = (int) (timerClass.endTime - timerClass.startTime);//表示用

        timerClass.strTime = dataFormat.format(timerClass.intTime);
        // The string is already built, so the call that restarts still shows a value just over
        // maxTime.
        if (resetWhenExcess && (timerClass.intTime > timerClass.maxTime)) {
            //経過の場合
            timerClass.startTime = System.currentTimeMillis();//繰り返しスタートタイム(再スタート)
        }
        setTextView(timerClass.strTime, view_id);
    }

    /**
     * スリープ処理
     */
    public void mySleep1() {
        long currentTime = System.currentTimeMillis();
        // This is the time left of the sleepTime wait, measured from the startTime field. Once it
        // goes negative, the flags advance.
        int spanTime = sleepTime - (int) (currentTime - startTime);
        if (spanTime < 0) {
            n2_StopButton = true;
            n3_Timer1 = true;
            n4_sleep1 = false;
        }
    }

    /**
     * 文字列セット（テキストのID、表示する文字）
     *
     * @param text
     * @param view_id
     */
    public void setTextView(String text, int view_id) {
        // Posted so worker-thread callers can update text. The view is looked up when the post
        // runs, and a layout without it, such as settei, is passed over.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView textView1 = findViewById(view_id);
                if (textView1 == null) {
                    return;
                }
                textView1.setText(text);
            }
        });
    }

    /**
     * スタートボタンクリック
     *
     * @param view
     */
    public void onClickBStart(View view) {
        n1_StartButton = true;

        //タイマーに時間セット
        myTimer1.maxTime = 30000;
        // 30000 ms gives a 30 second round. flg1 makes downTimer1 restart from its next call.
        myTimer1.flg1 = true;

        //フラッシュ関係設定
        myFClass1.maxTime = 0;
        // Forces a new lamp choice on the first tick.
        myFClass1.flg_flashing = true;
        point = 0;//得点クリア
        setTextView(String.valueOf(point), R.id.text_point);
    }

    /**
     * ストップボタンクリック
     *
     * @param view
     */
    public void onClickBStop(View view) {
        //タイマークリア
        myTimer1.flg1 = true;
        // Pauses the worker. Because flg1 is set, the next Start counts a fresh 30 seconds, and
        // point is kept until Start clears it.
        n1_StartButton = false;
    }

    /**
     * スコアセット処理
     */
    public void setPoint() {
        // calcPoint overwrites point before adding it to totalPoint.
        calcPoint();
        handler.post(new Runnable() {
            @Override
            public void run() {
                textPoint.setText(String.valueOf(point));
                textTotalPoint.setText(String.valueOf(totalPoint));
            }
        });
    }

    /**
     * タイムからポイント計算
     */
    public void calcPoint() {
        //仮ロジック
        calcPoint_1();
        //ポイントトータル値加算
        totalPoint += point;
    }

    /**
     * ポイント算出処理１
     */
    public void calcPoint_1() {
        //得点リセット
        point = 0;
        // Scores in 100 ms bands of remaining time. For example, 250 gives 80 and 999 gives 10,
        // while 1000 or more, or 0 or less, gives 0.
        if (zannTime <= 0) {
            point = 0;
        } else if (100 * 1 > zannTime) {//0.1秒未満
            point = 100;
        } else if (200 * 1 > zannTime) {//0.2秒未満
            point = 90;
        } else if (300 * 1 > zannTime) {//0.3秒未満
            point = 80;
        } else if (400 * 1 > zannTime) {//0.4秒未満
            point = 70;
        } else if (500 * 1 > zannTime) {//0.5秒未満
            point = 60;
        } else if (600 * 1 > zannTime) {//0.6秒未満
            point = 50;
        } else if (700 * 1 > zannTime) {//0.7秒未満
            point = 40;
        } else if (800 * 1 > zannTime) {//0.8秒未満
            point = 30;
        } else if (900 * 1 > zannTime) {//0.9秒未満
            point = 20;
        } else if (1000 * 1 > zannTime) {//1.0秒未満
            point = 10;
        } else {
            point = 0;
        }
    }

    /**
     * クリアボタンクリック処理
     *
     * @param view
     */
    public void onClickBClear(View view) {

        //フラグ系、クリア処理
        n1_StartButton = false;
        buttonStart.setVisibility(View.INVISIBLE);
        buttonStop.setVisibility(View.VISIBLE);
    }

    /**
     * 初期処理
     */
    public void myInit() {
        // Must come first, because the ad setup and viewSetMain look up views in this layout.
        setContentView(R.layout.activity_main);
        dispAmazonAd();//広告表示
        viewSetMain();
    }

    /**
     * メイン画面初期処理
     */
    public void viewSetMain() {
        textTimer1 = findViewById(R.id.textTimer1);//タイマー
        buttonStart = findViewById(R.id.buttonStart);
        buttonStop = findViewById(R.id.buttonStop);

        //ランプID配列に値セット
        lampId[0] = R.id.text_robo_lamp1;
        // Index 0 is lamp 1 and index 1 is lamp 2, matching the index checks in the two click
        // handlers.
        lampId[1] = R.id.text_robo_lamp2;
    }

    /**
     * 課題のセット（問題間隔と問題文）
     */
    public int setKadaiTime() {
        int time_second = 0;//秒
        // Gives 1 to 10 seconds. For example, 7 gives a maxTime of 7000 ms.
        time_second = myCommn.getRand(10);//10秒まで
        maxTime = time_second * 1000;

        textKadaiTime.setText(String.valueOf(time_second));

        return maxTime;
    }

    public void mySleep2(int time) {
        // An interrupt is logged and swallowed, so it does not end the worker loop.
        try {
            Thread.sleep(time);

        } catch (InterruptedException e) {
            Log.v("loadFile", "error");
        }
    }

    public void onClickReturnToMain(View view) {
        // Inflates the main layout again and rebinds its views, which also repeats the ad setup.
        myInit();
    }

    /**
     * アプリ終了
     *
     * @param view
     */
    public void onClickApEnd(View view) {
        onDestroy();       // onDestroy()を強制的に呼び出す
        // Ends the whole process, which also stops the worker thread.
        System.exit(-1);   // アプリを終了 正常終了はSystem.exit(0)
    }

    /**
     * 設定ボタン処理
     *
     * @param view
     */
    public void onClickSettei(View view) {
        // The main layout's views are detached until onClickReturnToMain inflates it again. The
        // worker's posts pass over them meanwhile, so a running round goes on.
        setContentView(R.layout.settei);
    }

    /**
     * 広告を表示
     */
    public int dispAmazonAd() {
        // 全ての広告リクエストに対応する広告リクエストを初期化します。
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // 対象のViewを取得する
        AdView mAdView = findViewById(R.id.adView);
        // The AdView must exist in the current layout, so this runs after setContentView.
        AdRequest adRequest = new AdRequest.Builder().build();

        // 広告をロードします
        mAdView.loadAd(adRequest);
        // Always returns 0.
        return 0;
    }

    public void onClickOpenWebSite(View view) {
        String url = "https://app-site.example/";
        // ACTION_VIEW hands the address to whichever app handles it, usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 時間変数クラス
     */
    public class MyTimerClass {
        /**
         * Set to true to request a restart. The timer methods clear it when they act on it.
         */
        public Boolean flg1 = false;//true でタイマーリセット
        public Boolean flg2 = false;

        public long startTime = 0;
        public long endTime = 0;
        public int intTime = 0;
        public String strTime = "";
        public int maxTime = 0;

    }


    /**
     * 点滅変数クラス
     */
    public class MyFlashingClass {
        public Boolean flg1 = false;
        /**
         * When true, myFlashing3 picks a new lamp and new intervals on its next call.
         */
        public Boolean flg_flashing = false;//フラッシングフラグ

        public long startTime = 0;
        public long endTime = 0;
        public long divTime = 0;
        public String strTime = "";
        public int maxTime = 0;
        public int visibllCnt = 0;//表示時間
        public int inVisibllCnt = 0;//非表示時間

        //タイマー代用
        public int cnt = 0;//呼び出し回数
        /**
         * Index into lampId, 0 or 1 with two lamps. cnt counts worker ticks since the last pick.
         */
        public int lampNum = 0;//ランプの場所

    }


}
