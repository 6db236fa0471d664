/*
 * Payload of a follow response with five independent lists of FollowingEntity: a general user
 * list, the users followed, the followers, and pending follow requests sent and received. It also
 * extends BaseResult, so the nested payload carries its own error and status codes apart from
 * those on the enclosing FollowEntity. Any list that is never set stays null.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.follow;

import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class FollowResult extends BaseResult implements Serializable {

    /**
     * Capitalized unlike its siblings; the setter can assign it without this because the parameter
     * name differs in case.
     */
    private List<FollowingEntity> UserList;
    private List<FollowingEntity> following;
    private List<FollowingEntity> followers;
    private List<FollowingEntity> followrequest_sent;
    private List<FollowingEntity> followrequest_received;

    public List<FollowingEntity> getUserList() {
        return UserList;
    }

    public void setUserList(List<FollowingEntity> userList) {
        UserList = userList;
    }

    public List<FollowingEntity> getFollowing() {
        return following;
    }

    public void setFollowing(List<FollowingEntity> following) {
        this.following = following;
    }

    public List<FollowingEntity> getFollowers() {
        return followers;
    }

    public void setFollowers(List<FollowingEntity> followers) {
        this.followers = followers;
    }

    public List<FollowingEntity> getFollowrequest_sent() {
        return followrequest_sent;
    }

    public void setFollowrequest_sent(List<FollowingEntity> followrequesr_sent) {
        this.followrequest_sent = followrequesr_sent;
    }

    public List<FollowingEntity> getFollowrequest_received() {
        return followrequest_received;
    }

    public void setFollowrequest_received(List<FollowingEntity> followrequest_received) {
        this.followrequest_received = followrequest_received;
    }
}
