/*
 * Voice call screen for both directions: when the intent's type extra is "voice" it shows the
 * answer and refuse panel, and for any other value it places an outgoing call at once. Button
 * clicks drive the SDK call manager. The registered call-state listener reacts to CONNECTED by
 * looping a ring tone, to ACCEPTED by switching to the in-call layout and starting a one-second
 * timer, and to DISCONNECTED by playing an end tone, setting a result and finishing. The timer,
 * the click handler and the listener share callDuration and callEnded. Minimizing or pressing back
 * posts a CallStatusEvent on RxBus and moves the task to the background.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import any.com.loadbitmap.ImageLoader;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.rxbus.event.CallStatusEvent;
import com.hyphenate.easeui.utils.TimeUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;

/**
 * 语音通话界面
 */
public class EaseChatVoiceActivity extends EaseBaseActivity implements View.OnClickListener {
    /**
     * Peer id read from the intent; makeVoiceCall uses it only for outgoing calls.
     */
    private String toChatUsername;
    private View cancelLayout;
    private View refuseLayout;
    private View answerLayout;
    private View handsFreeLayout;
    private View callingLayout;
    private View answerContainer;
    private View muteLayout;
    private TextView timeText;
    private TextView usernameText;

    private ImageView handsFreeIcon;
    private ImageView muteIcon;
    private View minimizeButton;

    private Handler handler = new Handler();
    /**
     * Speaker state. It starts true, so the toggleAudioSource call in onCreate turns the speaker
     * on, and each tap on the hands-free button flips it.
     */
    private boolean handsFreeOn = true;
    /**
     * Whether voice is being sent. The mute button passes its inverse to toggleVoiceTransfer,
     * which updates it only when the SDK call succeeds.
     */
    private boolean micOn = true;
    /**
     * Outgoing calls are the only ones that set a result intent on cancel, rejection or hang-up.
     */
    private boolean isOutgoing = false;

    private String friendNickName = "";
    private String friendAvatarUrl = "";
    private SoundPool soundPool;
    /**
     * Keys 1 (ring) and 2 (end tone) are the values playSound accepts, mapped to ids returned by
     * SoundPool.load.
     */
    private HashMap<Integer, Integer> soundIds;

    TextView statusText;
    TextView hintTextView;
    EaseImageView avatarView;
    TextView nameTextView;

    /**
     * Stream of the most recent playSound; ACCEPTED stops it to end the ringing, and any later
     * playSound overwrites it.
     */
    private int streamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_call_layout);
        cancelLayout = findViewById(R.id.ll_call_cancel);
        refuseLayout = findViewById(R.id.ll_call_refuse);
        answerLayout = findViewById(R.id.ll_call_accept);
        muteLayout = findViewById(R.id.ll_call_mute);
        usernameText = (TextView) findViewById(R.id.tv_username);
        avatarView = (EaseImageView) findViewById(R.id.iv_avatar);
        handsFreeLayout = findViewById(R.id.ll_call_hf);
        callingLayout = findViewById(R.id.rl_call_send);
        answerContainer = findViewById(R.id.rl_call_accept);
        statusText = (TextView) findViewById(R.id.tv_voice_status);
        timeText = (TextView) findViewById(R.id.tv_call_time);
        handsFreeIcon = (ImageView) findViewById(R.id.iv_call_hf);
        muteIcon = (ImageView) findViewById(R.id.iv_mute);
        minimizeButton = findViewById(R.id.iv_minimize);
        minimizeButton.setOnClickListener(this);
        refuseLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        handsFreeLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);

        // Created before the listener is registered so that a CONNECTED callback already finds
        // soundPool when it asks for the ring.
        initSoundPool();

        // 注册语音电话的状态的监听
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        friendNickName = getIntent().getStringExtra("friendNickName");
        friendAvatarUrl = getIntent().getStringExtra("friendPortrait");
        String type = getIntent().getStringExtra("type");

        if (friendNickName.equals("")) {
            //没有传昵称进来 默认为 风清云淡
            usernameText.setText("风清云淡");
        } else {
            usernameText.setText(friendNickName);
        }

        if (friendAvatarUrl.equals("")) {
            avatarView.setImageResource(R.drawable.hd_default_avatar);
        } else {
            ImageLoader.loadImage(friendAvatarUrl, avatarView);
        }

        // The literal is the receiver, so a missing type extra (null) is not equal to it and also
        // leads to an outgoing call.
        if ("voice".equalsIgnoreCase(type)) {
            // 不是呼出电话
            isOutgoing = false;
            // 显示被叫通话界面
            answerContainer.setVisibility(View.VISIBLE);
            // 隐藏通讯中的通话界面
            callingLayout.setVisibility(View.INVISIBLE);
            // 设置状态提示
            statusText.setText("邀请你语音通话");
        } else {// 呼出电话
            isOutgoing = true;
            startVoiceCall(toChatUsername);
        }
        // Applied in both directions, so every call starts in communication mode on the speaker.
        toggleAudioSource(handsFreeOn);
    }


    public void initSoundPool() {
        // Up to four streams at once on STREAM_MUSIC, the same stream that playSound reads its
        // volume from.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 50);
        soundIds = new HashMap<Integer, Integer>();
        soundIds.put(1, soundPool.load(this, R.raw.voice_call_ring, 1));
        soundIds.put(2, soundPool.load(this, R.raw.voice_call_cancel, 1));
    }

    /**
     * sound must be 1 or 2, the keys in soundIds. A loop value of -1 repeats until stopped and 0
     * plays once.
     */
    public void playSound(int sound, int loop) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division scales playback to the music volume; for example, 6 of 15 gives 0.4 on
        // both channels.
        float volumeRatio = currentVolume / maxVolume;

        // Priority 1 at normal rate 1f; the returned id is kept so that the ring can be stopped on
        // ACCEPTED.
        streamId = soundPool.play(soundIds.get(sound), volumeRatio, volumeRatio, 1, loop, 1f);
    }

    /**
     * 拨打电话到对方
     */
    private void startVoiceCall(String toChatUsername) {
        try {
            // On failure the exception is only printed and the screen stays in its outgoing
            // layout.
            EMClient.getInstance().callManager().makeVoiceCall(toChatUsername);
        } catch (EMServiceNotReadyException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置扬声器
     *
     * @param speakerOn
     */
    public void toggleAudioSource(boolean speakerOn) {
        // Both branches set communication mode and unmute the device microphone; only the
        // speakerphone switch, the icon and handsFreeOn differ.
        if (speakerOn) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(true);
            handsFreeIcon.setImageResource(R.drawable.call_hf);
            handsFreeOn = true;
        } else {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(false);
            handsFreeIcon.setImageResource(R.drawable.call_hf_close);
            handsFreeOn = false;
        }
    }

    /**
     * 设置静音状态
     *
     * @param resume 为true时恢复语音传输，否则暂停
     */
    public void toggleVoiceTransfer(boolean resume) {
        try {
            // The icon and micOn change only after the SDK call returns, so on HyphenateException
            // they keep their old values.
            if (resume) {
                EMClient.getInstance().callManager().resumeVoiceTransfer();
                muteIcon.setImageResource(R.drawable.call_mute);
                micOn = true;
            } else {
                EMClient.getInstance().callManager().pauseVoiceTransfer();
                muteIcon.setImageResource(R.drawable.call_mute_close);
                micOn = false;
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 各种点击事件
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_call_cancel) {
            // 拨打电话界面取消拨打
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
            }

            // Only an outgoing cancel before the answer sets a result and finishes here; an answered
            // call finishes on DISCONNECTED. Result 101 carries msg/type, where type "0" is
            // rejected, "1" cancelled and "2" ended with duration.
            if (isOutgoing && callDuration == 0) {
                //添加信息
                Intent intent = new Intent();
                // callDuration is still 0 during the first second after ACCEPTED as well, so a
                // cancel in that window is reported as cancelled rather than as a timed call.
                intent.putExtra("msg", "已取消");
                intent.putExtra("type", "1");
                setResult(101, intent);
                finish();
            }
        } else if (v.getId() == R.id.ll_call_refuse) {
            // 被叫通话时拒绝接听
            try {
                EMClient.getInstance().callManager().rejectCall();
            } catch (EMNoActiveCallException e1) {
                e1.printStackTrace();
            }
            // Finishes with no result intent, whether or not rejectCall succeeded.
            finish();
        } else if (v.getId() == R.id.ll_call_accept) {
            // 被叫接听
            try {
                // No view changes here; the layout switches when the ACCEPTED state arrives.
                EMClient.getInstance().callManager().answerCall();
            } catch (EMNoActiveCallException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.ll_call_hf) {
            // 切换扬声器状态
            toggleAudioSource(!handsFreeOn);
        } else if (v.getId() == R.id.ll_call_mute) {
            // 切换语音传输状态
            toggleVoiceTransfer(!micOn);
        } else if (v.getId() == R.id.iv_minimize) {
            // true asks receivers to show the voice button, and the event carries the milliseconds
            // counted so far.
            CallStatusEvent callStatusEvent = new CallStatusEvent(true);
            callStatusEvent.setCallDuration(callDuration);
            RxBus.getInstance().post(callStatusEvent);
            // The activity and the call stay alive in the background instead of finishing.
            moveTaskToBack(true);
        }
    }

    /**
     * 语音通话状态的监听
     */
    EMCallStateChangeListener callStateListener = new EMCallStateChangeListener() {
        @Override
        public void onCallStateChanged(CallState callState, final CallError error) {
            Log.e("msg", "onCallStateChanged callState:" + callState + ",CallError:" + error);
            // The SDK invokes this listener on its own thread; ACCEPTED, DISCONNECTED and
            // NETWORK_UNSTABLE move their view changes and toasts onto the UI thread.
            switch (callState) {
                case CONNECTED: //已经建立连接
                    //开始拨号音
                    playSound(1, -1);
                    break;
                case ACCEPTED: // 接入成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //拨号音结束
                            soundPool.stop(streamId);
                            // The same in-call layout with speaker and mute controls appears for
                            // both outgoing and incoming calls.
                            statusText.setVisibility(View.GONE);
                            handsFreeLayout.setVisibility(View.VISIBLE);
                            muteLayout.setVisibility(View.VISIBLE);
                            answerContainer.setVisibility(View.INVISIBLE);
                            // 显示通话中的layout
                            callingLayout.setVisibility(View.VISIBLE);
                            timeText.setVisibility(View.VISIBLE);
                            // 开始计时
                            startTime();
                        }
                    });

                    break;
                case DISCONNECTED: // 通话结束或拒绝
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //结束  播放结束钟声
                            playSound(2, 0);
                            //发送广播 不显示语音按钮
                            callEnded = true;
                            // callEnded is set before this post, so the next pending timer tick
                            // still adds 1000 ms and redraws, then stops rescheduling. The false
                            // flag tells receivers to hide the voice button.
                            RxBus.getInstance().post(new CallStatusEvent(false));
                            // An unavailable peer only gets a toast, with no result intent, before
                            // the shared finish at the end.
                            if (error == CallError.ERROR_UNAVAILABLE) {
                                //对方未在线，无法语音通话
                                Toast.makeText(EaseChatVoiceActivity.this, "对方未在线，无法语音通话", Toast.LENGTH_SHORT).show();
                            } else if (error == CallError.REJECTED) {
                                //对方拒绝通话
                                //如果是呼出 返回时添加通话信息
                                if (isOutgoing) {
                                    Intent intent = new Intent();
                                    intent.putExtra("msg", "对方已拒绝");
                                    intent.putExtra("type", "0");
                                    // The result is set before finish so that the calling activity
                                    // receives it.
                                    setResult(101, intent);
                                }
                                //提示用户
                                Toast.makeText(EaseChatVoiceActivity.this, "对方拒绝了您的通话", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                //通话结束
                                if (isOutgoing) {
                                    // A call hung up before the first timer tick reports no
                                    // result. Otherwise type "2" carries the formatted text and
                                    // the raw milliseconds, for example "65000" after 65 ticks.
                                    if (callDuration != 0) {
                                        //添加聊天记录
                                        Intent intent = new Intent();
                                        intent.putExtra("msg", "通话时长 " + timeText.getText());
                                        intent.putExtra("type", "2");
                                        intent.putExtra("time", callDuration + "");
                                        setResult(101, intent);
                                    }
                                }
                                //提示用户
                                Toast.makeText(EaseChatVoiceActivity.this, "通话已挂断", Toast.LENGTH_SHORT).show();

                            }
                            //finish this activity
                            finish();
                        }
                    });
                    break;
                //通话过程中网络不稳定
                case NETWORK_UNSTABLE:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only toasts are shown and the call stays up; error values other than
                            // these two are ignored.
                            if (error == CallError.ERROR_NO_DATA) {
                                //无通话数据
                                Toast.makeText(EaseChatVoiceActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
                            } else {
                                if (error == CallError.ERROR_NORESPONSE) {
                                    //对方无法接听
                                    Toast.makeText(EaseChatVoiceActivity.this, "对方无法接听，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Set on DISCONNECTED and never reset; the timer checks it to stop rescheduling itself.
     */
    private boolean callEnded = false;

    // 用来计算通话时长
    private long callDuration = 0;

    /**
     * Each tick adds 1000 ms and redraws, so callDuration counts posted ticks rather than
     * wall-clock time. The handler was created with the activity on the main thread, so ticks and
     * view updates run there.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            callDuration += 1000;
            timeText.setText(TimeUtils.getFormatHMS(callDuration));
            if (!callEnded) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 开始计时
     */
    public void startTime() {
        // The first tick is delayed by one second, so callDuration stays 0 for the first second
        // after acceptance.
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Same effect as the minimize button: the activity is not finished and the call keeps running.
     */
    @Override
    public void onBackPressed() {
        //退到后台
        CallStatusEvent callStatusEvent = new CallStatusEvent(true);
        callStatusEvent.setCallDuration(callDuration);
        RxBus.getInstance().post(callStatusEvent);
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        try {
            soundPool.release();
            // endCall throws when no call is active, for example after DISCONNECTED; the catch
            // lets onDestroy continue.
            EMClient.getInstance().callManager().endCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
        }
        // 没有进行中的通话时也要移除监听
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        // The call set communication mode in toggleAudioSource; other apps get the normal mode back.
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }
}
