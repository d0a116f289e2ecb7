package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatVoiceActivity;
import com.hyphenate.easeui.utils.UserInfoUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final EMCallManager calls = EMClient.getInstance().callManager();

    @Before
    public void signInAsTheMember() {
        EMClient.getInstance().logout(true);
        rule.loginAs(1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The call screen the chat's menu opens, and the chat it reports to. */
    private EaseChatVoiceActivity callFrom(HxChatActivity chat) {
        Chat.tap(chat, R.id.btn_chat_more);
        Chat.tap(chat, R.id.tv_more_call);
        Intent call = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals("e13800000002", call.getStringExtra("toChatUsername"));
        EaseChatVoiceActivity screen = Robolectric.buildActivity(EaseChatVoiceActivity.class, call).setup().get();
        idle();
        return screen;
    }

    @Test
    public void outgoingCallIsAnsweredTalkedAndHungUp() {
        EaseChatVoiceActivity call = callFrom(Chat.open(11, "cs0011"));
        assertEquals("李税师", text(call, R.id.tv_username));

        calls.peerAnswers();
        idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_mute).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(call, R.id.tv_call_time));

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.ll_call_hf).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
        call.findViewById(R.id.ll_call_mute).performClick();
        assertTrue(calls.isVoicePaused());

        calls.peerHangsUp();
        idle();
        assertTrue(call.isFinishing());
        assertEquals("通话已挂断", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedCallIsRecordedInTheChat() {
        HxChatActivity chat = Chat.open(11, "cs0011");
        EaseChatVoiceActivity call = callFrom(chat);
        calls.peerRejects();
        idle();
        assertTrue(call.isFinishing());
        assertEquals(101, shadowOf(call).getResultCode());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 101,
                shadowOf(call).getResultIntent());
        idle();
        assertTrue(Chat.messages(chat).contains("对方已拒绝"));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenReportsItsLengthAndFreesTheLine() {
        EaseUser expert = new EaseUser("e13800000002");
        expert.setNickname("李税师");
        UserInfoUtils.addUserInfo("e13800000002", expert);
        HxChatActivity chat = Chat.open(11, "cs0011");

        calls.incomingCall("e13800000002");
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EaseChatVoiceActivity incoming = Robolectric.buildActivity(EaseChatVoiceActivity.class, opened).setup().get();
        assertEquals("李税师", text(incoming, R.id.tv_username));
        assertEquals("邀请你语音通话", text(incoming, R.id.tv_voice_status));
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.rl_call_accept).getVisibility());

        incoming.findViewById(R.id.ll_call_accept).performClick();
        idle();
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.rl_call_send).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        incoming.findViewById(R.id.ll_call_cancel).performClick();
        idle();
        assertTrue(incoming.isFinishing());
        Intent result = shadowOf(incoming).getResultIntent();
        assertEquals("2", result.getStringExtra("type"));
        assertEquals("1000", result.getStringExtra("time"));
        assertEquals("通话时长 00:00:01", result.getStringExtra("msg"));

        EaseChatVoiceActivity next = callFrom(chat);
        calls.peerAnswers();
        idle();
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_call_mute).getVisibility());
        calls.peerHangsUp();
        idle();
        assertTrue(next.isFinishing());
    }

    @Test
    public void holdToTalkSendsAVoiceMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HxChatActivity chat = Chat.open(11, "cs0011");
        Chat.tap(chat, R.id.btn_chat_voice);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_menu).getVisibility());
        View talk = chat.findViewById(R.id.iv_voice_talk);

        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        String last = Chat.messages(chat).get(Chat.messages(chat).size() - 1);
        assertTrue(last, last.startsWith("[语音] 1"));
    }
}
