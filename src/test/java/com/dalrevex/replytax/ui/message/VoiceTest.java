/*
 * Tests voice calls and voice messages in the chat under Robolectric, signed in as account 1. The
 * call manager taken from EMClient drives the far side through peerAnswers, peerRejects,
 * peerHangsUp and incomingCall, and each step is followed by idling the main looper so the call
 * screen can react. callFrom starts an outgoing call from the chat's more panel and keeps the
 * screen's controller, so a test can later run the screen's lifecycle to its end. It only peeks at
 * the chat's request, so the request stays queued for handing the call's result back to the chat.
 * The last tests check that a destroyed chat ignores reply-refresh events and that hold-to-talk
 * needs over a second.
 */
package com.dalrevex.replytax.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.ServerRule;
import com.dalrevex.replytax.ui.message.ui.activity.HxChatActivity;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.bus.event.ShortCutRefreshEvent;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.ui.EaseChatVoiceActivity;
import com.hyphenate.easeui.utils.UserInfoUtils;
import com.hyphenate.easeui.widget.CustomShortCutMenu;
import com.hyphenate.easeui.widget.CustomVoiceMenu;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final EMCallManager calls = EMClient.getInstance().callManager();
    /** The last call screen callFrom opened. */
    private ActivityController<EaseChatVoiceActivity> screen;

    @Before
    public void signInAsTheMember() {
        // A session left by an earlier test is ended before signing in.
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
        // Peeking leaves the started-for-result request queued, so a test can take it later with
        // getNextStartedActivityForResult and deliver the call's result to the chat.
        Intent call = shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals("e13800000002", call.getStringExtra("toChatUsername"));
        // The controller is kept in screen so a test can later pause, stop and destroy the call
        // screen.
        screen = Robolectric.buildActivity(EaseChatVoiceActivity.class, call).setup();
        idle();
        return screen.get();
    }

    @Test
    public void outgoingCallIsAnsweredTalkedAndHungUp() {
        EaseChatVoiceActivity call = callFrom(Chat.open(11, "cs0011"));
        assertEquals("李税师", text(call, R.id.tv_username));

        calls.peerAnswers();
        idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_call_mute).getVisibility());
        // Advancing the looper clock by one second moves the call timer from zero to "00:00:01".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", text(call, R.id.tv_call_time));

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        // After the hands-free press the speaker is off and the microphone is not muted; the mute
        // press is checked on the call manager, where the voice stream is paused.
        call.findViewById(R.id.ll_call_hf).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
        call.findViewById(R.id.ll_call_mute).performClick();
        assertTrue(calls.isVoicePaused());

        calls.peerHangsUp();
        idle();
        assertTrue(call.isFinishing());
        assertEquals("通话已挂断", ShadowToast.getTextOfLatestToast());
        // A hang-up by the peer still returns type "2" to the chat.
        assertEquals("2", shadowOf(call).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void anAnsweredCallTheCallerEndsIsRecordedWithItsLengthAndGivesBackTheAudio() {
        HxChatActivity chat = Chat.open(11, "cs0011");
        EaseChatVoiceActivity call = callFrom(chat);
        calls.peerAnswers();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call.findViewById(R.id.ll_call_cancel).performClick();
        idle();
        assertTrue(call.isFinishing());
        Intent result = shadowOf(call).getResultIntent();
        assertEquals("2", result.getStringExtra("type"));
        // The length is given in milliseconds, so one second on the looper clock is "1000", and
        // the message the chat adds shows "00:00:01".
        assertEquals("1000", result.getStringExtra("time"));
        assertEquals("通话时长 00:00:01", result.getStringExtra("msg"));
        // The result goes back to the chat with code 101, on the request that callFrom left
        // queued.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 101, result);
        idle();
        assertTrue(Chat.messages(chat).contains("通话时长 00:00:01"));

        // Destroying the call screen through its controller must leave the audio mode back at
        // MODE_NORMAL.
        screen.pause().stop().destroy();
        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void aRejectedCallIsRecordedInTheChat() {
        HxChatActivity chat = Chat.open(11, "cs0011");
        EaseChatVoiceActivity call = callFrom(chat);
        calls.peerRejects();
        idle();
        assertTrue(call.isFinishing());
        // A rejection finishes the screen with code 101 and a result that the chat turns into a
        // message.
        assertEquals(101, shadowOf(call).getResultCode());
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 101,
                shadowOf(call).getResultIntent());
        idle();
        assertTrue(Chat.messages(chat).contains("对方已拒绝"));
    }

    @Test
    public void anIncomingCallOpensTheCallScreenIsAnsweredHungUpAndFreesTheLine() {
        // The caller's nickname is registered with UserInfoUtils so the incoming screen can show
        // it.
        EaseUser expert = new EaseUser("e13800000002");
        expert.setNickname("李税师");
        UserInfoUtils.addUserInfo("e13800000002", expert);
        HxChatActivity chat = Chat.open(11, "cs0011");

        calls.incomingCall("e13800000002");
        idle();
        // The incoming call starts its screen from the application, not from the chat, so the
        // intent is read there.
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
        assertEquals("通话已挂断", ShadowToast.getTextOfLatestToast());

        // Answering and hanging up a second outgoing call shows that the first call released the
        // line.
        EaseChatVoiceActivity next = callFrom(chat);
        calls.peerAnswers();
        idle();
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_call_mute).getVisibility());
        calls.peerHangsUp();
        idle();
        assertTrue(next.isFinishing());
    }

    @Test
    public void theChatsMenusAreBuiltInCodeToAndLetGoOfTheBusWhenTheChatCloses() {
        ActivityController<HxChatActivity> opened = Robolectric.buildActivity(HxChatActivity.class,
                Chat.intent(11, "cs0011")).setup();
        idle();
        // The menus are constructed directly from the chat, and disabling voice change hides the
        // tab layout.
        CustomVoiceMenu voice = new CustomVoiceMenu(opened.get());
        voice.setVoiceChangeDisabled(true);
        assertEquals(View.GONE, voice.findViewById(R.id.xTablayout).getVisibility());
        assertNotNull(new CustomShortCutMenu(opened.get()).findViewById(R.id.listview));

        ListView replies = opened.get().findViewById(R.id.shortcut_menu).findViewById(R.id.listview);
        AtomicInteger refreshed = new AtomicInteger();
        // The observer counts adapter refreshes; once the chat is destroyed, a
        // ShortCutRefreshEvent on RxBus must cause none.
        replies.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.incrementAndGet();
            }
        });
        opened.pause().stop().destroy();
        RxBus.getInstance().post(new ShortCutRefreshEvent());
        idle();
        assertEquals(0, refreshed.get());
    }

    @Test
    public void holdToTalkSendsAVoiceMessage() throws Exception {
        // Recording needs this permission granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HxChatActivity chat = Chat.open(11, "cs0011");
        Chat.tap(chat, R.id.btn_chat_voice);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_menu).getVisibility());
        View talk = chat.findViewById(R.id.iv_voice_talk);

        // A press released at once is too short, so only a toast follows.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Real time passes between down and up, so the recording lasts over a second and the sent
        // message's text starts with "[语音] 1".
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        String last = Chat.messages(chat).get(Chat.messages(chat).size() - 1);
        assertTrue(last, last.startsWith("[语音] 1"));
    }
}
