/*
 * Runs one chat with a single IM user. It reads its arguments, loads that user's conversation and
 * shows the messages merged with local countdown notices in one list sorted by time. Text, quick
 * replies and voice recordings all go through send, which attaches an error toast and may post
 * FirstChatEvent. Incoming messages reach the list through an IM listener that is registered only
 * between onResume and onPause. Consult payment, the scanner, the voice-change page and the call
 * state are exchanged with other screens over RxBus, and the two subscriptions are dropped in
 * onDestroy. showPanel keeps the three panels under the input mutually exclusive.
 */
package com.hyphenate.easeui.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.rxbus.EventHandler;
import com.hyphenate.easeui.rxbus.RxBus;
import com.hyphenate.easeui.rxbus.event.CallStatusEvent;
import com.hyphenate.easeui.rxbus.event.ConsultPayEvent;
import com.hyphenate.easeui.rxbus.event.ConversationExtEvent;
import com.hyphenate.easeui.rxbus.event.FirstChatEvent;
import com.hyphenate.easeui.rxbus.event.GoPayConsultEvent;
import com.hyphenate.easeui.rxbus.event.OpenScanEvent;
import com.hyphenate.easeui.rxbus.event.VoiceRecordEvent;
import com.hyphenate.easeui.ui.EaseChatVoiceActivity;
import com.hyphenate.easeui.widget.CustomShortCutMenu;
import com.hyphenate.easeui.widget.CustomVoiceMenu;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat with one IM user: its messages, a text input, voice messages, quick replies (experts),
 * a voice call, buying or charging for the consult and the scanner. Arguments: userId, and
 * optionally consultInfo (JSON), expertId, isMember, friendNickName, friendPortrait.
 */
public class EaseChatFragment extends Fragment {
    /** Message attributes, read by the conversation list. */
    private static final String ATTR_AGREE_CONSULT = "json_agree_consult";
    /**
     * Set on the fee message sent to the member. A received message that carries it opens payment
     * when tapped.
     */
    private static final String ATTR_CONSULTING_PAID = "json_consulting_paid";
    /**
     * Carried by the local call record that onActivityResult adds after a voice call.
     */
    private static final String ATTR_VOICE_CALLS = "json_voice_calls";
    /**
     * REQUEST_VOICE_CALL tags the launch in startVoiceCall. A call record is written only when
     * that request returns RESULT_VOICE_CALL with non-null data.
     */
    private static final int REQUEST_VOICE_CALL = 2;
    private static final int RESULT_VOICE_CALL = 101;

    private String toChatUsername;
    /**
     * Raw JSON from the arguments. Null means no consult: the pay item is hidden unless expertId
     * is positive, and FirstChatEvent and ConversationExtEvent are never posted.
     */
    private String consultInfo;
    private boolean isMember;
    private String friendNickName;
    private String friendPortrait;
    private EMConversation conversation;

    /** Countdown notices of this visit, shown among the messages but neither stored nor sent. */
    private final List<Row> notices = new ArrayList<>();
    /**
     * What the adapter shows, rebuilt from scratch by refresh out of the conversation plus
     * notices. List positions index straight into it.
     */
    private final List<Row> rows = new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * Handed to the quick-reply menu only once, in setupMenus, so it must be set before the view
     * is created.
     */
    private CustomShortCutMenu.ManageListener manageListener;
    /**
     * Limits FirstChatEvent to one post per fragment instance.
     */
    private boolean firstMessageSent = false;

    private ListView messageList;
    private EditText input;
    private View moreMenu;
    private CustomShortCutMenu shortCutMenu;
    private CustomVoiceMenu voiceMenu;
    /**
     * Shown while a call is running, as reported by CallStatusEvent. Tapping it brings the call
     * screen back.
     */
    private View backToCall;

    /**
     * Non-null only while a recording is in progress. ACTION_UP and stopRecording treat null as
     * nothing to stop.
     */
    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;
    /**
     * At most one player exists at a time: play releases the previous one first, and onDestroy
     * releases the last.
     */
    private MediaPlayer player;

    /**
     * Two distinct keys, so onDestroy can drop each RxBus subscription on its own.
     */
    private final Object payTag = new Object();
    private final Object callTag = new Object();

    public void setManageListener(CustomShortCutMenu.ManageListener manageListener) {
        this.manageListener = manageListener;
    }

    /**
     * Adds a notice about the consult's time: 0 two minutes left, 2 time is over, 3 no time left,
     * 4 the consult starts, 5 time was added. It may be called before the fragment is shown.
     */
    public void sendCountDownTextMessage(int code) {
        // Code 1 and any unlisted code fall to default and add nothing.
        int text;
        switch (code) {
            case 0:
                text = R.string.ease_consult_two_minutes;
                break;
            case 2:
                text = R.string.ease_consult_time_over;
                break;
            case 3:
                text = R.string.ease_consult_no_time;
                break;
            case 4:
                text = R.string.ease_consult_start;
                break;
            case 5:
                text = R.string.ease_consult_time_added;
                break;
            default:
                return;
        }
        Row notice = new Row();
        // Stamped with the current time, so refresh sorts the notice after the messages already in
        // the conversation.
        notice.time = System.currentTimeMillis();
        notice.notice = text;
        notices.add(notice);
        // Before the view exists, refresh returns early. The notice is kept and shown by the
        // refresh at the end of onCreateView.
        refresh();
    }

    /** Closes an open panel; with none open, leaves the chat. */
    public void onBackPressed() {
        // Needs the view, because the panels are assigned only in onCreateView.
        if (moreMenu.getVisibility() == View.VISIBLE || shortCutMenu.getVisibility() == View.VISIBLE
                || voiceMenu.getVisibility() == View.VISIBLE) {
            showPanel(null);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set; with a null bundle this line throws. A missing isMember reads as
        // false.
        toChatUsername = args.getString("userId");
        consultInfo = args.getString("consultInfo");
        isMember = args.getBoolean("isMember");
        friendNickName = args.getString("friendNickName", "");
        friendPortrait = args.getString("friendPortrait", "");
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // Opening the chat marks every stored message as read.
        conversation.markAllMessagesAsRead();

        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        ((TextView) view.findViewById(R.id.tv_chat_title)).setText(
                TextUtils.isEmpty(friendNickName) ? toChatUsername : friendNickName);
        view.findViewById(R.id.iv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        messageList = (ListView) view.findViewById(R.id.lv_chat_messages);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions match rows because the adapter reads the same list.
                onRowClick(rows.get(position));
            }
        });
        input = (EditText) view.findViewById(R.id.et_chat_input);
        moreMenu = view.findViewById(R.id.ll_chat_more);
        backToCall = view.findViewById(R.id.tv_back_to_call);
        shortCutMenu = (CustomShortCutMenu) view.findViewById(R.id.shortcut_menu);
        voiceMenu = (CustomVoiceMenu) view.findViewById(R.id.voice_menu);
        setupInput(view);
        setupMenus(view);
        subscribeEvents();

        // The accepted consult is told to the member once, in a message carrying its info.
        if (consultInfo != null) {
            JSONObject info = JSONObject.parseObject(consultInfo);
            // A true sendMsgFlag means the acceptance message is still owed. The flag is cleared
            // before saving, so {"sendMsgFlag":true} sends one message and stores
            // {"sendMsgFlag":false}.
            if (info.getBooleanValue("sendMsgFlag")) {
                info.put("sendMsgFlag", false);
                EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.ease_consult_accepted), toChatUsername);
                message.setAttribute(ATTR_AGREE_CONSULT, info.toJSONString());
                // This message carries ATTR_AGREE_CONSULT, so send does not count it as the
                // member's first message.
                send(message);
            }
            // Saved whether or not a message went out, so the conversation holds the latest
            // consult info.
            conversation.setExtField(info.toJSONString());
        }
        // This refresh also shows any notices added before the view existed.
        refresh();
        return view;
    }

    private void setupInput(View view) {
        view.findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first. Blank or whitespace-only input sends nothing and stays
                // in the box.
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    sendText(text);
                    input.setText("");
                }
            }
        });
        view.findViewById(R.id.btn_chat_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same button closes its panel.
                showPanel(voiceMenu.getVisibility() == View.VISIBLE ? null : voiceMenu);
            }
        });
        view.findViewById(R.id.btn_chat_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(moreMenu.getVisibility() == View.VISIBLE ? null : moreMenu);
            }
        });
    }

    private void setupMenus(View view) {
        View shortcutItem = view.findViewById(R.id.tv_more_shortcut);
        // Quick replies are offered only when isMember is false.
        shortcutItem.setVisibility(isMember ? View.GONE : View.VISIBLE);
        shortcutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(shortCutMenu);
            }
        });
        TextView payItem = (TextView) view.findViewById(R.id.tv_more_pay);
        payItem.setText(isMember ? R.string.ease_buy_consult : R.string.ease_charge_consult);
        // The pay item appears when there is consult info or a positive expertId. getInt gives 0
        // when the key is absent.
        boolean consult = consultInfo != null || getArguments().getInt("expertId") > 0;
        payItem.setVisibility(consult ? View.VISIBLE : View.GONE);
        payItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(null);
                // Hands payment to whoever subscribes. The flag tells the subscriber whether to
                // buy or to charge.
                RxBus.getInstance().post(new GoPayConsultEvent(isMember));
            }
        });
        view.findViewById(R.id.tv_more_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(null);
                startVoiceCall();
            }
        });
        view.findViewById(R.id.tv_more_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(null);
                RxBus.getInstance().post(new OpenScanEvent());
            }
        });
        backToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REORDER_TO_FRONT brings a running call activity forward instead of starting a
                // second one.
                startActivity(new Intent(getActivity(), EaseChatVoiceActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });

        // Reads the field's value now, so a later setManageListener never reaches the menu.
        shortCutMenu.setManageListener(manageListener);
        shortCutMenu.setResultListener(new CustomShortCutMenu.ResultListener() {
            @Override
            public void sendMessage(String shortCutMessage) {
                sendText(shortCutMessage);
            }

            @Override
            public void finish() {
                showPanel(null);
            }
        });
        // The voice-change page needs the native sound library; without it only plain recording
        // is offered.
        voiceMenu.setVoiceChangeDisabled(!soundLibraryLoaded());
        // Both pages of the voice menu report their touches here; isChangeVoice says which page it
        // is.
        voiceMenu.setMyPressToSpeakBtnTouchListener(new RecordingFragment.PressToSpeakListener() {
            @Override
            public boolean onMyPressToSpeakBtnTouch(View v, MotionEvent event, boolean isChangeVoice) {
                return onPressToSpeak(event, isChangeVoice);
            }
        });
        voiceMenu.setVoiceResultListener(new CustomVoiceMenu.VoiceResultListener() {
            @Override
            public void sendVoiceMessage(String voiceFilePath, int seconds) {
                showPanel(null);
                // The voice-change page returns a finished file. The panel is closed before the
                // message goes out.
                send(EMMessage.createVoiceSendMessage(voiceFilePath, seconds, toChatUsername));
            }
        });
    }

    private static boolean soundLibraryLoaded() {
        try {
            // Each call tries the load again. A missing library is reported as false rather than
            // thrown.
            System.loadLibrary("sound");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** Shows one of the panels below the input, or none. */
    private void showPanel(View panel) {
        // Passing null, or any other view, hides all three panels.
        moreMenu.setVisibility(panel == moreMenu ? View.VISIBLE : View.GONE);
        shortCutMenu.setVisibility(panel == shortCutMenu ? View.VISIBLE : View.GONE);
        voiceMenu.setVisibility(panel == voiceMenu ? View.VISIBLE : View.GONE);
    }

    private void subscribeEvents() {
        // The expert confirmed the fee: the member gets a message to pay it from.
        RxBus.getInstance().subscribe(payTag, ConsultPayEvent.class, new EventHandler<ConsultPayEvent>() {
            @Override
            public void handler(ConsultPayEvent event) {
                // Runs once for every ConsultPayEvent posted while subscribed, and each run sends
                // a new fee message. The attribute JSON carries the expert and the price so the
                // receiver can pay.
                JSONObject pay = new JSONObject();
                pay.put("expertId", event.expertId);
                pay.put("payPrice", event.payPrice);
                EMMessage message = EMMessage.createTxtSendMessage(
                        getString(R.string.ease_consult_fee, event.payPrice), toChatUsername);
                message.setAttribute(ATTR_CONSULTING_PAID, pay.toJSONString());
                send(message);
            }
        });
        RxBus.getInstance().subscribe(callTag, CallStatusEvent.class, new EventHandler<CallStatusEvent>() {
            @Override
            public void handler(CallStatusEvent event) {
                // Keeps the back-to-call link in step with the call's state.
                backToCall.setVisibility(event.isShowVoiceBtnFlag() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void onRowClick(Row row) {
        // Notice rows have no message, so tapping them does nothing.
        if (row.message == null) {
            return;
        }
        // A received fee message opens the member's purchase whatever its type. Only other
        // messages reach the voice check.
        if (row.message.direct() == EMMessage.Direct.RECEIVE
                && row.message.getStringAttribute(ATTR_CONSULTING_PAID, null) != null) {
            RxBus.getInstance().post(new GoPayConsultEvent(true));
        } else if (row.message.getType() == EMMessage.Type.VOICE) {
            // Plays the local file named in the voice body.
            play(((EMVoiceMessageBody) row.message.getBody()).getLocalUrl());
        }
    }

    private void sendText(String text) {
        send(EMMessage.createTxtSendMessage(text, toChatUsername));
    }

    private void send(EMMessage message) {
        // Only failures surface, as a toast; success and progress are ignored.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                Toast.makeText(getActivity(), R.string.ease_send_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        // A member's first message of a consult starts it on the server.
        if (isMember && consultInfo != null && !firstMessageSent
                && message.getStringAttribute(ATTR_AGREE_CONSULT, null) == null) {
            // Posted once. For example, the member's first typed text posts the event and the
            // second does not.
            firstMessageSent = true;
            RxBus.getInstance().post(new FirstChatEvent());
        }
        // Shows the message at once, without waiting for the callback.
        refresh();
    }

    private void startVoiceCall() {
        Intent intent = new Intent(getActivity(), EaseChatVoiceActivity.class);
        intent.putExtra("toChatUsername", toChatUsername);
        intent.putExtra("friendNickName", friendNickName);
        intent.putExtra("friendPortrait", friendPortrait);
        intent.putExtra("type", "call");
        // The result comes back to onActivityResult under REQUEST_VOICE_CALL.
        startActivityForResult(intent, REQUEST_VOICE_CALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call's outcome is kept in the chat as a record.
        if (requestCode == REQUEST_VOICE_CALL && resultCode == RESULT_VOICE_CALL && data != null) {
            JSONObject call = new JSONObject();
            call.put("type", data.getStringExtra("type"));
            call.put("msg", data.getStringExtra("msg"));
            call.put("time", data.getStringExtra("time"));
            // The message text is the call's msg extra. The attribute JSON keeps type, msg and
            // time for the conversation list.
            EMMessage record = EMMessage.createTxtSendMessage(data.getStringExtra("msg"), toChatUsername);
            record.setAttribute(ATTR_VOICE_CALLS, call.toJSONString());
            // Inserted into the conversation rather than passed to sendMessage.
            conversation.insertMessage(record);
            refresh();
        }
    }

    private boolean onPressToSpeak(MotionEvent event, boolean isChangeVoice) {
        // DOWN starts recording, UP ends and delivers it, and CANCEL drops the take; other actions
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                // A failed start leaves recorder null, so there is nothing to stop or send.
                if (recorder == null) {
                    break;
                }
                int seconds = stopRecording();
                // Seconds are whole and floored: a 900 ms press gives 0 and is refused, while 1500
                // ms gives 1.
                if (seconds < 1) {
                    Toast.makeText(getActivity(), R.string.ease_voice_too_short, Toast.LENGTH_SHORT).show();
                } else if (isChangeVoice) {
                    // The voice-change page plays it changed and offers to send it.
                    RxBus.getInstance().post(new VoiceRecordEvent(recordFile.getPath(), seconds));
                } else {
                    send(EMMessage.createVoiceSendMessage(recordFile.getPath(), seconds, toChatUsername));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The file is recorded but neither sent nor posted.
                stopRecording();
                break;
            default:
                break;
        }
        // Returning true keeps the touch stream coming, so ACTION_UP arrives here.
        return true;
    }

    private void startRecording() {
        // Named by user plus millisecond. For example, user42 at millis 12345 gives
        // user4212345.amr.
        recordFile = new File(PathUtil.getInstance().getVoicePath(), toChatUsername + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, format, encoder and output file set in this order before
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getPath());
            recorder.prepare();
            recorder.start();
            // Taken after start, so the measured length leaves out setup time.
            recordStart = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            // A failed setup releases the recorder and clears the field, so later calls see no
            // recording.
            recorder.release();
            recorder = null;
            Toast.makeText(getActivity(), R.string.ease_record_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Stops recording and returns its length in seconds, 0 when nothing was recorded. */
    private int stopRecording() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // If stop throws, the start time is reset to now. The length then comes out 0, which
            // the caller refuses as too short.
            recordStart = System.currentTimeMillis();
        }
        recorder.release();
        recorder = null;
        // For example, 2600 ms after recordStart gives 2.
        return (int) ((System.currentTimeMillis() - recordStart) / 1000);
    }

    private void play(String path) {
        if (player != null) {
            // Frees any previous player, so only one plays at a time.
            player.release();
        }
        player = new MediaPlayer();
        try {
            // Prepared synchronously. Failures only show a toast.
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), R.string.ease_play_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added on each resume and removed on each pause, so messages arrive only while the chat
        // is visible. The refresh here picks up any that came in while paused.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops both subscriptions by their tags, then stops any recording still running and frees
        // the player.
        RxBus.getInstance().unRegister(payTag);
        RxBus.getInstance().unRegister(callTag);
        stopRecording();
        if (player != null) {
            player.release();
        }
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (final EMMessage message : messages) {
                // Messages from other users are skipped.
                if (!toChatUsername.equals(message.getFrom())) {
                    continue;
                }
                final String agreed = message.getStringAttribute(ATTR_AGREE_CONSULT, null);
                Activity activity = getActivity();
                if (activity == null) {
                    // Once detached, the rest of the batch is abandoned.
                    return;
                }
                // Views and the list are touched, so the work runs on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the chat is open, incoming messages count as read at once.
                        conversation.markAllMessagesAsRead();
                        // A new sign for this consult reaches the chat screen, which reloads its
                        // time.
                        if (agreed != null && consultInfo != null) {
                            RxBus.getInstance().post(new ConversationExtEvent(agreed));
                        }
                        refresh();
                    }
                });
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /** Rebuilds the rows: the conversation's messages and this visit's notices, oldest first. */
    private void refresh() {
        // Before onCreateView there is no adapter to fill.
        if (adapter == null) {
            return;
        }
        rows.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            Row row = new Row();
            row.time = message.getMsgTime();
            row.message = message;
            rows.add(row);
        }
        rows.addAll(notices);
        // Collections.sort is stable. A message and a notice with the same millisecond therefore
        // keep the message first, since notices are appended after the messages.
        Collections.sort(rows, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                return Long.compare(a.time, b.time);
            }
        });
        adapter.notifyDataSetChanged();
        if (!rows.isEmpty()) {
            // Scrolls to the newest row.
            messageList.setSelection(rows.size() - 1);
        }
    }

    /**
     * One list entry: a message, or a notice when message is null. notice holds a string resource
     * id and is 0 for message rows; time orders the rows.
     */
    private static class Row {
        long time;
        EMMessage message;
        int notice;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep the previous row's gravity and colours, so every branch below
            // sets all of them.
            LinearLayout view = (LinearLayout) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false));
            TextView text = (TextView) view.findViewById(R.id.tv_chat_message);
            Row row = getItem(position);
            if (row.message == null) {
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                text.setText(row.notice);
                text.setBackgroundColor(Color.TRANSPARENT);
                text.setTextColor(getResources().getColor(R.color.ease_notice_text));
                return view;
            }
            boolean sent = row.message.direct() == EMMessage.Direct.SEND;
            view.setGravity(sent ? Gravity.END : Gravity.START);
            text.setBackgroundColor(getResources().getColor(sent ? R.color.ease_bubble_send : R.color.ease_bubble_receive));
            text.setTextColor(getResources().getColor(R.color.ease_message_text));
            // Voice rows show the body's length through a formatted string.
            if (row.message.getType() == EMMessage.Type.VOICE) {
                text.setText(getString(R.string.ease_voice_message, ((EMVoiceMessageBody) row.message.getBody()).getLength()));
            } else if (row.message.getType() == EMMessage.Type.TXT) {
                text.setText(((EMTextMessageBody) row.message.getBody()).getMessage());
            } else {
                // Any type other than voice, text or image is labelled as video.
                text.setText(row.message.getType() == EMMessage.Type.IMAGE ? R.string.ease_image_message : R.string.ease_video_message);
            }
            return view;
        }
    }
}
