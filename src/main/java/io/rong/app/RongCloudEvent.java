/*
 * Answers the IM library's requests for user and group details by looking them up in DemoContext.
 * init creates the instance, and setOtherListener registers that instance as both the user and the
 * group provider.
 */
package io.rong.app;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * 向 IM 提供用户和群组信息，取自 DemoContext
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    private static RongCloudEvent mRongCloudInstance;

    public static void init() {
        mRongCloudInstance = new RongCloudEvent();
    }

    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    public void setOtherListener() {
        RongIM.getInstance().setUserInfoProvider(this);
        RongIM.getInstance().setGroupInfoProvider(this);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns null for ids not stored in the database.
        return DemoContext.getInstance().getUserInfoById(userId);
    }

    @Override
    public Group getGroupInfo(String groupId) {
        return DemoContext.getInstance().getGroupById(groupId);
    }
}
