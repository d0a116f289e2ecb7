package com.dalrevex.replytax.chat;

import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Collection;
import java.util.Map;

public class ChatManager {

    //单例模式
    private static ChatManager instance = null;
    private String chatName;
    private EMMessageListener messageListener;

    public void setToChatName(String toChatName){
        this.chatName = toChatName;
    }

    public static ChatManager getInstance(){
        if(instance == null){
            instance = new ChatManager();
            instance.chatName = null;
        }
        return instance;
    }


    //登录聊天服务器，当前已登录其他账号时先注销
    public void saveLogin(String myChatName, EMCallBack callBack) {
        final String userName = EMClient.getInstance().getCurrentUser();
        if(!TextUtils.isEmpty(userName) && userName.equals(myChatName)) {
            login(myChatName,callBack);
        } else {
            if(!TextUtils.isEmpty(userName)) {
                forceLogout();
            }
            login(myChatName,callBack);
        }
    }

    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }

    //登录
    private void login(String myChatName,EMCallBack callBack) {
        EMClient.getInstance().login(myChatName, "IM_USER_PASSWORD", callBack);
    }

    //加载所有的聊天对象和群组对象到内存
    public void initEMData() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        Log.e("msg","登录聊天服务器成功！");
    }

    //注销用户
    public void forceLogout() {
        EMClient.getInstance().logout(true);
    }

    //获取所有的会话
    public Map<String, EMConversation> getAllConversation() {
        return EMClient.getInstance().chatManager().getAllConversations();
    }

    //获取所有的未读消息总数、
    public int getAllUnReadMessage() {
        int unReadNum = 0;
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        Collection<EMConversation> dataMessages = conversations.values();
        for (EMConversation item:dataMessages) {
            unReadNum += item.getUnreadMsgCount();
        }
        return unReadNum;
    }

    //清空所有会话里的未读消息数
    public void clearAllConversationAsRead() {
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    //清空当前会话的未读消息数
    // getConversation gives null while there is no conversation with the user yet.
    public void clearConversationAsReadByUser(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    //获取当前会话未读消息数
    public int getUnreadMsgCountByUser(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        return conversation == null ? 0 : conversation.getUnreadMsgCount();
    }

    public String getLastMessage(EMMessage item) {
        String content = null;
        switch (item.getType()){
            case IMAGE:
                content = "[图片]";
                break;
            case VIDEO:
                content = "[视频]";
                break;
            case VOICE:
                content = "[语音]";
                break;
            case TXT:
                // 消息属性
                if(!TextUtils.isEmpty(item.getStringAttribute("json_consulting_paid", null))){
                    content = "[咨询付费]";
                }else if(!TextUtils.isEmpty(item.getStringAttribute("json_voice_calls", null))){
                    content = "[语音通话]";
                }else if(!TextUtils.isEmpty(item.getStringAttribute("json_agree_consult", null))){
                    content = "[系统消息]";
                }else{
                    content = ((EMTextMessageBody)item.getBody()).getMessage();
                }
                break;
        }
        return content;
    }
}
