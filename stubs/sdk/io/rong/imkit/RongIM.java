/* Stand-in for the IM SDK's RongIM (a cloud IM service that can't be had here): it checks the token
 * form that the stand-in server issues and keeps the conversation list in memory. */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RongIM {
    /** A token is this prefix and the user id it was issued for; the stand-in server issues it. */
    public static final String TOKEN_PREFIX = "standin-im-token:";

    private static RongIM instance;
    private final List<Conversation> conversations = new ArrayList<Conversation>();
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Answers on the main thread: the token's user id, or onTokenIncorrect for a token of another form. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null && token.startsWith(TOKEN_PREFIX) && token.length() > TOKEN_PREFIX.length()) {
                    callback.onSuccess(token.substring(TOKEN_PREFIX.length()));
                } else {
                    callback.onTokenIncorrect();
                }
            }
        });
    }

    /** Puts the conversation first in the list; no chat screen is drawn. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
            String title) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext();) {
            Conversation old = it.next();
            if (old.getConversationType() == type && old.getTargetId().equals(targetId)) {
                it.remove();
            }
        }
        conversations.add(0, new Conversation(type, targetId, title));
    }

    /** The stand-in holds no connection, so there is nothing to close. */
    public void disconnect(boolean receivePush) {
    }

    public List<Conversation> getConversationList() {
        return conversations;
    }

    public void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    /** The name of a conversation through the registered providers, else its title. */
    public String getConversationName(Conversation conversation) {
        String id = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP && groupInfoProvider != null) {
            Group group = groupInfoProvider.getGroupInfo(id);
            if (group != null) {
                return group.getName();
            }
        } else if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE
                && userInfoProvider != null) {
            UserInfo user = userInfoProvider.getUserInfo(id);
            if (user != null) {
                return user.getName();
            }
        }
        return conversation.getConversationTitle();
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
