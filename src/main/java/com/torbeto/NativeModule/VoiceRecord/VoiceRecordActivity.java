/*
 * Records the user's voice into a timestamp-named MP3 file, lets them play it back, and passes the
 * file path and length to the React Native side. Taps arrive in onClick, which sends the record
 * button to handleRecord, a small state machine over status: prepare, recording, paused, then
 * play-prepare once recording stops. The recorder is handed mHandler, whose volume messages drive
 * the spectrum view. While recording, timing() ticks every 100 ms to advance the length and the
 * progress bar until the 30-second cap stops it. Stopping swaps the recording controls for the
 * playback seek bar and play button.
 */
package com.torbeto.NativeModule.VoiceRecord;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeto.NativeMediaManage;
import com.torbeto.R;
import com.torbeto.Utils.FileUtils;
import com.czt.mp3recorder.MP3Recorder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class VoiceRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int STATUS_PREPARE = 0;    //准备
    private static final int STATUS_RECORDING = 1;  //录制中
    private static final int STATUS_PAUSE = 2;
    /**
     * Reached only through stopAudioRecord; handleRecord has no case for it, so later taps on the
     * record button do nothing.
     */
    private static final int STATUS_PLAY_PREPARE = 3;

    private static final int MSG_GET_VOLUME = 200;  //获取音量大小消息的标识

    /**
     * Recording cap in milliseconds, matching the 100 ms steps added to voiceLength; it is also
     * the full scale of the progress bar.
     */
    private static final int MAX_LENGTH = 30000;

    private int status = STATUS_PREPARE;

    private MP3Recorder mp3Recorder;
    private Player player;

    private ImageView ivBack;
    private Button btnOk;

    private TextView tvLength;

    private ProgressBar voicePb;
    private SoundSpectrum mCustomView;
    private TextView tvRecord;
    private TextView tvReset;
    private TextView tvPlay;
    private TextView tvSave;
    private SeekBar seekbarPlay;

    /**
     * Runs the timing() runnable; kept apart from mHandler, which is replaced in initHandler and
     * given to the recorder.
     */
    private Handler handler = new Handler();
    /**
     * Replaced in initHandler before initView hands it to MP3Recorder, so the recorder gets the
     * instance that handles volume messages.
     */
    private Handler mHandler = new Handler();
    /**
     * The one live timer tick; nulled whenever it is removed, so resuming starts a fresh chain
     * instead of stacking a second one.
     */
    private Runnable runnable;

    /**
     * Elapsed recording time in ms, counted by the timer; static, so every instance shares it;
     * zeroed on a fresh start and on reset.
     */
    private static int voiceLength = 0;

    private String recordFileName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_voice);

        // initHandler must run first: initView builds the recorder with mHandler, and the recorder
        // keeps whichever handler it was given.
        this.initHandler();
        this.initView();
    }


    private void initHandler() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_GET_VOLUME:
                        // Any other what value is ignored but still reported as handled; the obj
                        // of a volume message must be a Double or the cast throws.
                        update((Double) msg.obj);
                        break;
                }

                return true;
            }
        });
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        btnOk = (Button)findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        //根据当前系统时间动态生成文件名
        recordFileName = TimeUtils.getTimestamp();
        // Play, OK and reset all rebuild this same path from recordFileName, so they all act on
        // this one file.
        File mp3File = new File(FileUtils.getMp3FilePath(recordFileName));
        mp3Recorder = new MP3Recorder(mp3File,mHandler);
        tvLength = (TextView)findViewById(R.id.tv_voice_length);
        tvRecord  = (TextView) findViewById(R.id.tv_record);
        tvReset = (TextView)findViewById(R.id.tv_reset);
        tvSave = (TextView)findViewById(R.id.tv_save);
        seekbarPlay = (SeekBar)findViewById(R.id.seekbar_play);
        seekbarPlay.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        // Stays disabled until the player reports it is prepared; onCompletion disables it again
        // and sets the display back to 00:00.
        seekbarPlay.setEnabled(false);
        tvPlay = (TextView)findViewById(R.id.tv_play);
        voicePb = (ProgressBar)findViewById(R.id.pb_voice);
        voicePb.setMax(100);
        voicePb.setProgress(0);

        player = new Player(seekbarPlay,tvLength);
        player.setMyPlayerCallback(new MyPlayerCallback() {
            @Override
            public void onPrepared() {
                seekbarPlay.setEnabled(true);
            }

            @Override
            public void onCompletion() {
                seekbarPlay.setEnabled(false);
                seekbarPlay.setProgress(0);
                tvLength.setText("00:00");
            }
        });

        tvRecord.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // A listener makes them clickable; they stay unclickable until recording starts.
        tvReset.setClickable(false);
        tvSave.setClickable(false);

        mCustomView = (SoundSpectrum) findViewById(R.id.customView);
    }
    /**
     * 设置声音大小
     *
     * @param volume
     */
    private void update(final double volume) {
        mCustomView.post(new Runnable() {
            @Override
            public void run() {
                // Divides the raw volume by 5000, so a reading of 2500 becomes an amplitude of 0.5
                // before the view redraws.
                mCustomView.updateAmplitude(volume*0.1f/500);
                mCustomView.invalidate();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                try {
                    String mp3FilePath = FileUtils.getMp3FilePath(recordFileName);
                    File mp3File = new File(mp3FilePath);
                    // The result goes back only when the MP3 file exists; otherwise a toast asks
                    // the user to press save first and the screen stays open. Any exception is
                    // printed and also leaves the activity open.
                    if(mp3File.exists()){
                        player.setVoiceFile(mp3FilePath);
                        WritableArray args = Arguments.createArray();
                        args.pushString(mp3FilePath);
                        args.pushInt(Player.getVoiceLength());
                        // Sends the path and length as a two-element array to the callback held by
                        // NativeMediaManage, then closes the screen.
                        NativeMediaManage.VoiceSuccessBack.invoke(args);
                        finish();
                    }else{
                        Toast.makeText(this, "请先点击保存,进行音频转码", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_reset:
                resetAudioRecord();
                break;
            case R.id.tv_play:
                player.playUrl(FileUtils.getMp3FilePath(recordFileName));
                break;
            case R.id.tv_record:
                handleRecord();
                break;
            case R.id.tv_save:
                // Falls through to default, which only breaks.
                stopAudioRecord();
            default:
                break;
        }
    }

    /**
     * 重新录音
     */
    private void resetAudioRecord() {
        //停止播放
        player.stop();
        //暂停录制
        pauseAudioRecord();
        // Only reachable before saving, since showListen hides the reset button. The recording is
        // finished and its file deleted, so the next start of the same recorder begins an empty file.
        mp3Recorder.stop();
        new File(FileUtils.getMp3FilePath(recordFileName)).delete();
        status = STATUS_PREPARE;
        voiceLength = 0;
        voicePb.setProgress(0);

        tvRecord.setTextColor(getResources().getColor(R.color.voice_length));
        tvRecord.setText("录音");
        tvLength.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_record);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRecord.setCompoundDrawables(null, drawable, null, null);

        tvReset.setClickable(false);
        tvReset.setTextColor(getResources().getColor(R.color.voice_btn_unclick));
        Drawable drawableCancel = getResources().getDrawable(R.mipmap.ic_cancel_unclick);
        drawableCancel.setBounds(0, 0, drawableCancel.getMinimumWidth(), drawableCancel.getMinimumHeight());
        tvReset.setCompoundDrawables(null, drawableCancel, null, null);

        tvSave.setClickable(false);
        tvSave.setTextColor(getResources().getColor(R.color.voice_btn_unclick));
        Drawable drawableOk = getResources().getDrawable(R.mipmap.ic_ok_unclick);
        drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(), drawableOk.getMinimumHeight());
        tvSave.setCompoundDrawables(null, drawableOk, null, null);

    }

    /**
     * 处理录音相关事件
     */
    private void handleRecord() {
        // Both start branches return early when start throws, leaving status and buttons
        // unchanged.
        switch (status){
            case STATUS_PREPARE:
                //开始录制
                try {
                    // If start throws, the user is told and the screen stays ready to record.
                    mp3Recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "录音启动失败,错误信息 = " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                tvRecord.setText("暂停");
                tvRecord.setTextColor(getResources().getColor(R.color.voice_length));
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_record_pause);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvRecord.setCompoundDrawables(null, drawable, null, null);

                tvReset.setClickable(true);
                tvReset.setTextColor(getResources().getColor(R.color.voice_btn_click));

                Drawable drawableCancel = getResources().getDrawable(R.mipmap.ic_cancel);
                drawableCancel.setBounds(0, 0, drawableCancel.getMinimumWidth(), drawableCancel.getMinimumHeight());
                tvReset.setCompoundDrawables(null, drawableCancel, null, null);

                tvSave.setClickable(true);
                tvSave.setTextColor(getResources().getColor(R.color.voice_btn_click));
                Drawable drawableOk = getResources().getDrawable(R.mipmap.ic_ok);
                drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(), drawableOk.getMinimumHeight());
                tvSave.setCompoundDrawables(null, drawableOk, null, null);

                status = STATUS_RECORDING;
                // A fresh start zeroes the length; the resume branch below keeps it, so time adds
                // on after a pause.
                voiceLength= 0;
                timing();
                break;
            case STATUS_RECORDING:
                pauseAudioRecord();
                status = STATUS_PAUSE;
                break;
            case STATUS_PAUSE:
                //开始录制
                try {
                    mp3Recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "录音启动失败,错误信息 = " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                status = STATUS_RECORDING;
                tvRecord.setText("暂停");
                tvRecord.setTextColor(getResources().getColor(R.color.voice_length));
                Drawable drawablePause = getResources().getDrawable(R.mipmap.ic_record_pause);
                drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
                tvRecord.setCompoundDrawables(null, drawablePause, null, null);
                // Starts a new 100 ms chain; pauseAudioRecord already removed the old one, so only
                // one runs.
                timing();
                break;
        }
    }

    private int progress = 0;

    private void timing() {
        runnable = new Runnable() {
            @Override
            public void run() {
                voiceLength +=100;

                // Integer percentage of the 30-second cap: 15000 ms gives 15000*100/30000 = 50.
                progress = voiceLength * 100/MAX_LENGTH;
                voicePb.setProgress(progress);
                // From 20000 ms onward the length text is shown in red.
                if(voiceLength>=20000){
                    tvLength.setTextColor(getResources().getColor(R.color.red_n));
                }else{
                    tvLength.setTextColor(getResources().getColor(R.color.voice_length));
                }

                // The check is strict, so the stop fires on the 301st tick at 30100 ms; that tick
                // neither updates the text nor reschedules itself.
                if(voiceLength>MAX_LENGTH){
                    stopAudioRecord();
                }else{
                    tvLength.setText(TimeUtils.convertMilliSecondToMinute2(voiceLength));
                    handler.postDelayed(this,100);
                }
            }
        };
        handler.postDelayed(runnable,100);
    }

    private void stopAudioRecord() {

        // Pausing first removes the timer and resets the record button before the recorder is
        // finished, so the check below then finds runnable already null.
        pauseAudioRecord();

        mp3Recorder.stop();
        // From here handleRecord ignores record taps, and showListen hides reset, so no way back
        // to recording is left on this screen.
        status = STATUS_PLAY_PREPARE;
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        showListen();
    }

    private void showListen() {
        //隐藏进度，显示进度条
        voicePb.setVisibility(View.GONE);
        seekbarPlay.setVisibility(View.VISIBLE);
        seekbarPlay.setProgress(0);
        //隐藏reset,显示播放
        tvReset.setVisibility(View.GONE);
        // Save is disabled because recording has already stopped; OK then checks for the file on
        // disk.
        tvSave.setClickable(false);
        tvSave.setTextColor(getResources().getColor(R.color.voice_btn_unclick));

        Drawable drawableOk = getResources().getDrawable(R.mipmap.ic_ok_unclick);
        drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(), drawableOk.getMinimumHeight());
        tvSave.setCompoundDrawables(null, drawableOk, null, null);

        tvPlay.setVisibility(View.VISIBLE);

        // Play is wired only here, so it cannot be clicked before a recording has stopped.
        tvPlay.setOnClickListener(this);
    }

    /**
     * 暂定录制
     */
    private void pauseAudioRecord() {
        // Called from pause, reset, save and destroy, so it must cope with the timer already being
        // gone, which the null check handles.
        mp3Recorder.pauseRecord();
        if (handler!=null && runnable!=null){
            // Without removing it, resuming would start a second runnable and the length would
            // count twice as fast.
            handler.removeCallbacks(runnable);
            runnable = null;
        }

        tvRecord.setText("录制");
        Drawable drawablePause = getResources().getDrawable(R.mipmap.ic_record);
        drawablePause.setBounds(0, 0, drawablePause.getMinimumWidth(), drawablePause.getMinimumHeight());
        tvRecord.setCompoundDrawables(null, drawablePause, null, null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
        // Leaving stops the microphone and the timer; an unsaved recording is not saved.
        pauseAudioRecord();
    }

    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
        int progress;
        @Override
        public void onProgressChanged(
                SeekBar seekBar, int progress, boolean fromUser) {
            // Also fires for programmatic changes, including the setProgress(0) calls, since
            // fromUser is not checked.
            if(player != null && player.mediaPlayer!=null){
                // Maps bar position to ms: with a max of 100, progress 25 on an 8000 ms clip gives
                // 2000. The label shows the player's current position, not this target.
                this.progress = progress * player.mediaPlayer.getDuration()
                        /seekBar.getMax();
                tvLength.setText(TimeUtils.convertMilliSecondToMinute2(player.currentPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
            if(player.mediaPlayer!=null) player.mediaPlayer.seekTo(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page-session tracking; the onResume and onPause calls must stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
