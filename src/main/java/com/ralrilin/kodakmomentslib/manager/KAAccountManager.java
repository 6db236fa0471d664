/*
 * Holds the signed-in account state: a token and user profile, cached in memory and stored as JSON
 * in shared preferences, plus the sign-in method and the current user's follow lists and profile
 * summary. getKaToken and getUserAccountInfo load from preferences only while the in-memory copy
 * is null. The setters and clearKaToken overwrite or null both copies, so the next read sees the
 * change. The expiry checks add the token's lifetimes to a stored creation time and use a
 * five-minute margin; they read kaToken directly, so it must already be loaded, for example by
 * getKaToken or hasSignedIn. logout clears token, profile and sign-in method together.
 */
package com.ralrilin.kodakmomentslib.manager;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrilin.kodakmomentslib.KM2Application;
import com.ralrilin.kodakmomentslib.bean.LocalCustomerInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KAProfileSummary;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KATokenResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.account.KaUserAccountInfo;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowResult;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.follow.FollowingEntity;
import com.ralrilin.kodakmomentslib.util.SharedPreferrenceUtil;

import java.util.List;

public class KAAccountManager {

    private static KAAccountManager sInstance = null;

    /**
     * Preference keys. setKeyKaToken and clearKaToken keep the token and its creation time in
     * step, so the expiry checks read a start time that matches the stored token.
     */
    private final String KEY_KA_TOKEN = "key_ka_token";
    private final String KEY_KA_TOKEN_CREATE_TIME = "key_ka_token_create_time";
    private final String KEY_SIGNIN_METHOD = "key_ka_signin_method";
    private final String KEY_KA_USER_ACCOUNT_INFO = "key_ka_user_account_info";
    private final String KEY_KA_USER_EMAIL = "key_ka_user_email";
    private KATokenResult kaToken;
    private KaUserAccountInfo userAccountInfo;
    private KM2Application app;
    private Gson gson;
    private boolean permissionChanged = false;

    /**
     * The user id that followResult was stored for; getFollowResult hands the cached result out
     * only when this matches the signed-in user's feed id.
     */
    private String lastUserId;
    private FollowResult followResult;
    private KAProfileSummary profileSummary;

    private KAAccountManager() {
        app = KM2Application.getInstance();
        gson = new Gson();
    }

    /**
     * Double-checked creation locked on CollageManager.class, so the lock is shared with any other
     * code that synchronizes on that class.
     */
    public static KAAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (CollageManager.class) {
                if (sInstance == null) {
                    sInstance = new KAAccountManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Parses the stored JSON once and caches it. A missing entry gives null, so the next call
     * tries again. Malformed JSON is printed and also leaves null.
     */
    public KATokenResult getKaToken() {
		if (kaToken == null) {
			String token = null;
			try {
				token = SharedPreferrenceUtil.getString(app, KEY_KA_TOKEN);
				kaToken = gson.fromJson(token, KATokenResult.class);
				
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
		return kaToken;
    }

    /**
     * The stored copy and its creation time change; getKaToken reads the new copy on its next call.
     */
    public void setKeyKaToken(String tokenData) {
        kaToken = null;
        // The creation time is taken when the data is stored here, so expiry is measured from this
        // call.
        long currentTime = System.currentTimeMillis();
        SharedPreferrenceUtil.setLong(app, KEY_KA_TOKEN_CREATE_TIME, currentTime);
		SharedPreferrenceUtil.setString(app, KEY_KA_TOKEN, tokenData);
    }

    public void clearKaToken() {
		kaToken = null;
		SharedPreferrenceUtil.removeKey(app, KEY_KA_TOKEN);
		SharedPreferrenceUtil.removeKey(app, KEY_KA_TOKEN_CREATE_TIME);	
    }

    /**
     * The access lifetime is treated as seconds. For example, a token created at t with 3600 s
     * gives expiredTime t+3,600,000 ms, and it is reported expired from t+3,300,000, five minutes
     * early.
     */
    public boolean isIdTokenExpired() {
        long tokenCreateTime = SharedPreferrenceUtil.getLong(app, KEY_KA_TOKEN_CREATE_TIME);
        long expiredTime = tokenCreateTime + (kaToken.getAccessTokenExpiresIn() * 1000L);
        long currentTime = System.currentTimeMillis();
        long bufferTime = 5 * 60 * 1000;
        if (currentTime + bufferTime >= expiredTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Here the margin is subtracted, so the refresh token counts as expired only five minutes
     * after its stated end. With 86400 s, it is expired from t+86,700,000 ms.
     */
    public boolean isRefreshTokenExpired() {
        long tokenCreateTime = SharedPreferrenceUtil.getLong(app, KEY_KA_TOKEN_CREATE_TIME);
        long expiredTime = tokenCreateTime + (kaToken.getRefreshTokenExpiresIn() * 1000L);
        long currentTime = System.currentTimeMillis();
        long bufferTime = 5 * 60 * 1000;
        if (currentTime - bufferTime >= expiredTime) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Writes NONE rather than removing the key; getSignInMethod returns NONE for either case.
     */
    public void logout() {
    	clearKaToken();
    	setUserAccountInfo(null);
    	SharedPreferrenceUtil.setString(app, KEY_SIGNIN_METHOD, KASignInMethod.NONE.getMethodName());
    }

    /**
     * Compares the stored name case-insensitively; a missing or unknown name falls back to NONE.
     */
    public KASignInMethod getSignInMethod() {
		KASignInMethod method = KASignInMethod.NONE;
		String methodName = SharedPreferrenceUtil.getString(app, KEY_SIGNIN_METHOD);
		if (KASignInMethod.KODAK_ALARIS.getMethodName()
				.equalsIgnoreCase(methodName)) {
			method = KASignInMethod.KODAK_ALARIS;
		} else if (KASignInMethod.FACEBOOK.getMethodName()
				.equalsIgnoreCase(methodName)) {
			method = KASignInMethod.FACEBOOK;
		} else if (KASignInMethod.GOOGLE.getMethodName()
				.equalsIgnoreCase(methodName)) {
			method = KASignInMethod.GOOGLE;
		}
		return method;
    }

    public void setSignInMethod(KASignInMethod signInMethod) {
    	SharedPreferrenceUtil.setString(app, KEY_SIGNIN_METHOD, signInMethod.getMethodName());
    }

    /**
     * Signed in means a parseable token is stored, whether or not it has expired.
     */
    public boolean hasSignedIn() {
		return getKaToken() != null;
    }

    /**
     * No catch here, so malformed stored JSON throws JsonSyntaxException. A missing entry gives
     * null.
     */
    public KaUserAccountInfo getUserAccountInfo() {
		if (userAccountInfo == null) {
			String data = SharedPreferrenceUtil.getString(app, KEY_KA_USER_ACCOUNT_INFO);
			userAccountInfo = gson.fromJson(data, KaUserAccountInfo.class);
		}
		return userAccountInfo;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setUserAccountInfo(KaUserAccountInfo userAccountInfo) {
		this.userAccountInfo = userAccountInfo;
		if (userAccountInfo != null) {
			SharedPreferrenceUtil.setString(app, KEY_KA_USER_ACCOUNT_INFO, gson.toJson(userAccountInfo));
	
			LocalCustomerInfo customerInfo = new LocalCustomerInfo(app);
			
			String email = userAccountInfo.getEmail() == null ? "" : userAccountInfo.getEmail();
			String firstName = userAccountInfo.getFirstName() == null ? "" : userAccountInfo.getFirstName();
			String lastName = userAccountInfo.getLastName() == null ? "" : userAccountInfo.getLastName();
			String cellPhone = userAccountInfo.getCellPhone() == null ? "" : userAccountInfo.getCellPhone();
			String display_number = cellPhone;
			// Only numbers starting with "+" and having a country code are formatted, through the
			// two-argument PhoneNumberUtils.formatNumber added in API 21. All other numbers are
			// stored as given.
			if (display_number.startsWith("+") && (!TextUtils.isEmpty(userAccountInfo.getCountryCode()))) {
                display_number = PhoneNumberUtils.formatNumber(display_number, userAccountInfo.getCountryCode());
            }
			customerInfo.setCusEmail(email);
			customerInfo.setCusFirstName(firstName);
			customerInfo.setCusLastName(lastName);
			customerInfo.setCusPhone(display_number);
			customerInfo.save(app);
	
			SharedPreferrenceUtil.setString(app, KEY_KA_USER_EMAIL, email);
		} else {
			SharedPreferrenceUtil.removeKey(app, KEY_KA_USER_ACCOUNT_INFO);
		}
    }

    public String getLastUsedEmail() {
        String email = SharedPreferrenceUtil.getString(app, KEY_KA_USER_EMAIL);
        return email;
    }

    public boolean isPermissionChanged() {
        return permissionChanged;
    }

    public void setPermissionChanged(boolean permissionChanged) {
        this.permissionChanged = permissionChanged;
    }

    /**
     * Each constant carries the string saved in preferences, and getSignInMethod maps stored
     * strings back to these constants.
     */
    public enum KASignInMethod {

        NONE("signin_method_none"),

        KODAK_ALARIS("signin_method_kodak_alaris"),

        FACEBOOK("signin_method_facebook"),

        GOOGLE("signin_method_google");

        private String methodName;

        KASignInMethod(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }

    }
	public KAProfileSummary getProfileSummary() {
		return profileSummary;
	}

	public void setProfileSummary(KAProfileSummary profileSummary) {
		this.profileSummary = profileSummary;
	}
	
    /**
     * An empty id is never another user. Otherwise the id is compared with the signed-in feed id,
     * so account info must be available.
     */
    public boolean isOtherUser(String userId) {
        return !TextUtils.isEmpty(userId) && !getUserAccountInfo().getMomentsFeedUserId().equals
                (userId);
    }

    /**
     * Returns the cached result only when it was stored for the signed-in user's own feed id. Any
     * other id gives a new empty FollowResult.
     */
    public FollowResult getFollowResult() {
        return !TextUtils.isEmpty(lastUserId) && getUserAccountInfo().getMomentsFeedUserId().equals
                (lastUserId) ? followResult : new FollowResult();
    }

    public void setFollowResult(FollowResult followResult, String id) {
        this.lastUserId = id;
        this.followResult = followResult;
    }
    /**
     * lastUserId is set first, so getFollowResult reuses the cache only when id is the signed-in
     * user's; otherwise it starts from a fresh result. Non-null lists overwrite their part and
     * null lists leave it, so partial updates merge. For example, passing only followers for one's
     * own id keeps the cached following and request lists.
     */
    public void setFollowResult(List<FollowingEntity> followerEntityList,
                                List<FollowingEntity> followingEntityArrayList,
                                List<FollowingEntity> followRequestReceiveEntityList,
                                List<FollowingEntity> followRequestSentEntity,
                                String id) {
        lastUserId = id;
        FollowResult followResult = getFollowResult();
        // The first result for this id, or another user's, is kept as the cached one.
        if (followResult == null) {
            followResult = new FollowResult();
        }
        this.followResult = followResult;
        if (followerEntityList != null) {
                followResult.setFollowers(followerEntityList);
        }
        if (followingEntityArrayList != null) {
                followResult.setFollowing(followingEntityArrayList);
        }
        if (followRequestReceiveEntityList != null) {
            followResult.setFollowrequest_received(followRequestReceiveEntityList);
        }
        if (followRequestSentEntity != null) {
            followResult.setFollowrequest_sent(followRequestSentEntity);
        }
    }
}
