/*
 * Runs a voice-changer panel: when a VoiceRecordEvent arrives over RxBus it derives a .wav path,
 * prepares the audio engine, posts a ConvertRequestEvent, queues a ChangeTask on a one-thread
 * executor to play the changed voice, and switches the UI to a progress ring that polls until
 * ChangeUtils reports playback. The start button replays through the same shared task. The static
 * setPlayState and doVoiceResult send messages 10 and 11 to the handler kept in sHandler; 10
 * queues a saving run on the first play, and 11 converts the .wav to AMR. A ResetEvent restores
 * the initial UI, and disableAudio skips every FMOD and ChangeUtils call while leaving the UI
 * logic intact.
 */
package com.hyphenate.easeui.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.eralp.circleprogressview.CircleProgressView;
import com.eralp.circleprogressview.ProgressAnimationListener;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.event.ConvertRequestEvent;
import com.hyphenate.easeui.rxbus.event.ResetEvent;
import com.hyphenate.easeui.rxbus.event.VoiceRecordEvent;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.utils.ChangeUtils;
import com.hyphenate.easeui.utils.DialogUtils;
import com.hyphenate.util.PathUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.fmod.FMOD;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;

public class RecordingChangeFragment extends Fragment implements View.OnClickListener {
    ChangeHandler handler;
    /**
     * Static copy of handler so the static methods can reach it; it is assigned only in
     * onActivityCreated, which must have run before setPlayState or doVoiceResult are called.
     */
    static ChangeHandler sHandler;
    private Handler uiHandler;
    /**
     * Set through setMyPressToSpeakBtnTouchListener; while null, touches on the magic button are
     * not consumed.
     */
    RecordingFragment.PressToSpeakListener touchListener = null;
    private CircleProgressView circleProgress;
    private TextView countdownText;

    private String recordPath;

    private int durationSeconds;

    private ExecutorService executor;

    private ChangeTask changeTask;

    private VoiceRecordEvent recordingEvent;

    private ImageView startButton;
    private ImageView magicButton;
    /**
     * True after a fresh recording and false for a replay from the start button; ChangeTask passes
     * it to ChangeUtils.change when it runs.
     */
    private boolean isNewRecord = true;
    /**
     * The .wav path derived from the latest recording; systemWav2Amr reads it, and
     * getVoiceRecordEvent returns it.
     */
    private String newPath = "";
    /**
     * Fixed output file, so each conversion truncates and overwrites the previous AMR.
     */
    private String amrPath = PathUtil.getInstance().getVoicePath() + "/new_voice.amr";
    /**
     * Static, so it applies to every instance; when true, the FMOD and ChangeUtils calls are
     * skipped but the UI still changes state.
     */
    public static boolean disableAudio = false;
    /**
     * Plays since the last reset; message 10 only queues a save when this is exactly 1.
     */
    private int playCount = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.recording_change_layout, null);
        magicButton = (ImageView) convertView.findViewById(R.id.iv_voice_magic);
        magicButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requested on every touch event; the result arrives asynchronously, so the touch
                // is forwarded whether or not permission is granted.
                requestRecordPermission();
                if (touchListener != null) {
                    // True tells the shared listener that the touch came from the voice-changer
                    // panel rather than plain recording.
                    return touchListener.onMyPressToSpeakBtnTouch(v, event, true);
                }
                else {
                    return false;
                }
            }
        });

        circleProgress = (CircleProgressView) convertView.findViewById(R.id.circle_progress_view);
        circleProgress.setTextEnabled(false);

        // A linear interpolator makes the ring advance evenly with playback time.
        circleProgress.setInterpolator(new LinearInterpolator());
        circleProgress.addAnimationListener(new ProgressAnimationListener() {
            @Override
            public void onValueChanged(float value) {

            }

            @Override
            public void onAnimationEnd() {

                startButton.setVisibility(View.VISIBLE);
                circleProgress.setVisibility(View.GONE);
                magicButton.setVisibility(View.GONE);
            }
        });

        countdownText = (TextView) convertView.findViewById(R.id.tv_countdown);
        startButton = (ImageView) convertView.findViewById(R.id.iv_voice_start);
        startButton.setOnClickListener(this);
        return convertView;
    }

    private void requestRecordPermission() {
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Only a denial is acted on; onError and onCompleted are ignored.
                        if (!result) {
                            DialogUtils.createLoadedAlertDialog(getActivity(), "在设置-应用-" + getString(R.string.app_name) + "-权限中开启录音权限，以正常使用App功能", false);
                        }
                    }
                });
    }

    public void setMyPressToSpeakBtnTouchListener(RecordingFragment.PressToSpeakListener myPressToSpeakBtnTouchListener) {
        this.touchListener = myPressToSpeakBtnTouchListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The no-argument Handler constructor binds to the looper of the calling thread, here the
        // main thread.
        handler = new ChangeHandler();
        sHandler = handler;

        if (!disableAudio) {
            // Initialized once per activity creation and closed in onDestroy.
            FMOD.init(getActivity());
        }
        // One thread, so change runs execute strictly in order. changeTask is the shared instance
        // for playing runs; the saving run gets its own task, so a later play cannot clear its
        // save flag while it is still queued.
        executor = Executors.newFixedThreadPool(1);
        changeTask = new ChangeTask(false);
        uiHandler = new Handler();
        RxBus.getInstance().subscribe(this, VoiceRecordEvent.class, new EventHandler<VoiceRecordEvent>() {
            @Override
            public void handler(VoiceRecordEvent event) {
                Log.e("Tax","RxRecordingChange path:" + event.path);
                // The extension is replaced, for example /x/voice.amr becomes /x/voice.wav.
                newPath = event.path.substring(0, event.path.lastIndexOf(".")) + ".wav";
                Log.e("Tax", "RxRecordingChange newPath:" + newPath);
                if (!disableAudio) {
                    ChangeUtils.initFmod(newPath);
                }
                playCount ++;
                isNewRecord = true;
                recordPath = event.path;
                durationSeconds = event.timeLength;
                recordingEvent = event;
                // All fields are set before the task is queued because ChangeTask reads them on
                // the executor thread when it runs.
                RxBus.getInstance().post(new ConvertRequestEvent());
                // The shared task may still carry state from earlier use, so the save flag is
                // cleared before reuse.
                changeTask.save = false;
                executor.execute(changeTask);
                showRecordedState();
            }
        });

        RxBus.getInstance().subscribe(this, ResetEvent.class, new EventHandler<ResetEvent>() {
            @Override
            public void handler(ResetEvent event) {
                // Posted so that the view changes run on the thread that created uiHandler.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared so that the next showRecordedState polls for playback again.
                        progressStarted = false;
                        startButton.setVisibility(View.GONE);
                        magicButton.setVisibility(View.VISIBLE);
                        circleProgress.setVisibility(View.GONE);
                        circleProgress.setProgress(0);
                        countdownText.setText("按住变声");
                        // Zeroing makes the next first play trigger the save in ChangeHandler
                        // again.
                        playCount = 0;
                    }
                });

            }
        });
    }

    /**
     * Both runnables go to the same handler, so the views switch before polling begins.
     */
    private void showRecordedState() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                startButton.setVisibility(View.GONE);
                magicButton.setVisibility(View.GONE);
                circleProgress.setVisibility(View.VISIBLE);
                countdownText.setText("是否发送该变声语音");
            }
        });
        uiHandler.post(progressRunnable);
    }

    /**
     * Set once playback is seen; it stops the polling in progressRunnable.
     */
    private boolean progressStarted = false;
    // Polls until playback starts, then animates the progress over the recording length
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w("msg","isPlaying:" + ChangeUtils.isPlaying());
            if (ChangeUtils.isPlaying()) {
                // The animation spans the recording length, for example 5 seconds gives a 5000 ms
                // sweep to 100.
                circleProgress.setProgressWithAnimation(100, durationSeconds * 1000);
                progressStarted = true;
            }
            if (!progressStarted) {
                // Polling continues every 200 ms until isPlaying returns true or onDestroy removes
                // the callback.
                uiHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Message 10 marks the start of a play; ChangeHandler decides whether to save.
     */
    public static void setPlayState() {
        sHandler.sendEmptyMessage(10);
        Log.w("msg","[setPlayState] 10 执行了");
    }

    /**
     * Message 11 makes ChangeHandler run systemWav2Amr on the handler's thread.
     */
    public static void doVoiceResult() {
        sHandler.sendEmptyMessage(11);
        Log.w("msg","[doVoiceResult] 执行了");
    }

    /**
     * Fields are read when run executes, not when it is queued, so each run uses the latest
     * recordPath and isNewRecord.
     */
    class ChangeTask implements Runnable {
        public boolean save;

        public ChangeTask(boolean isSave) {
            this.save = isSave;
        }

        @Override
        public void run() {
            if (!disableAudio) {
                ChangeUtils.change(recordPath, ChangeUtils.MODE_2, isNewRecord, save);
            }
        }
    }

    class ChangeHandler extends Handler {
        public ChangeHandler() {
            super();
        }

        public ChangeHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.w("msg","[handleMessage] 播放次数:" + playCount + ",msg.what:" + msg.what);
            // 10 is sent by setPlayState, 11 by doVoiceResult
            if (msg.what == 10) {
                // A count of 1 means the first play since reset, so a separate task with save true
                // is queued after it; later plays are not saved.
                if (playCount == 1) {
                    executor.execute(new ChangeTask(true));
                }
            }
            else if (msg.what == 11) {
                systemWav2Amr();
            }
        }
    }

    @Deprecated
    public void systemWav2Amr() {
        FileInputStream fis;
        try {
            fis = new FileInputStream(newPath);
            FileOutputStream fos = new FileOutputStream(amrPath);

            //directly call AmrInputStream
            Class<?> clazz =Class.forName("android.media.AmrInputStream");
            Method mtds[]=clazz.getMethods();

            Constructor<?> con=clazz.getConstructor(new Class<?>[]{InputStream.class});
            Object instance=con.newInstance(new Object[]{fis});

            // Picks the read method that takes three parameters and copies 1024-byte chunks until
            // it returns 0 or less.
            for(Method temp:mtds){
                Class<?>[] paramters=temp.getParameterTypes();

                if(!"read".equals(temp.getName())||paramters.length!=3)
                    continue;
                byte[] buffer = new byte[1024];
                int c=0;

                while((c=(Integer) temp.invoke(instance, new Object[]{buffer,0,1024}))>0)
                {
                    fos.write(buffer, 0, c);
                }
                break;
            }

            // Invokes the first method named close on the AMR stream.
            for(Method temp:mtds){
                if(!"close".equals(temp.getName()))
                    continue;
                temp.invoke(instance);
                break;
            }

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The start button replays the existing recording through the shared task.
        if (R.id.iv_voice_start == v.getId()) {
            playCount ++;
            isNewRecord = false;
            // Resetting the flag and the ring makes showRecordedState restart the animation from
            // 0.
            progressStarted = false;
            circleProgress.setProgress(0);
            circleProgress.setVisibility(View.VISIBLE);
            changeTask.save = false;
            executor.execute(changeTask);
            showRecordedState();
        }
    }

    /**
     * Overwrites the stored event's path with the .wav path. recordingEvent is set only when a
     * VoiceRecordEvent arrives, so this must not be called before one has.
     */
    public VoiceRecordEvent getVoiceRecordEvent() {
        recordingEvent.path = newPath;
        return recordingEvent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both RxBus subscriptions so that events stop reaching this instance.
        RxBus.getInstance().unRegister(this);
        if (!disableAudio) {
            ChangeUtils.destory();
            FMOD.close();
        }
        // A poll still pending would post again through the handler nulled here.
        uiHandler.removeCallbacks(progressRunnable);
        uiHandler = null;
    }
}
