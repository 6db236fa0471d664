package com.ralrilin.kodakmomentslib.cumulussocial.bean.account;

import com.google.gson.annotations.SerializedName;
import com.ralrilin.kodakmomentslib.cumulussocial.bean.result.BaseResult;

/**
 * The tokens of a sign-in, and of the token service's refresh answer, which has the same keys.
 * The expiry times are seconds from issue.
 */
public class KATokenResult extends BaseResult {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private long accessTokenExpiresIn;
    @SerializedName("refresh_token_expires_in")
    private long refreshTokenExpiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getAccessTokenExpiresIn() {
        return accessTokenExpiresIn;
    }

    public long getRefreshTokenExpiresIn() {
        return refreshTokenExpiresIn;
    }
}
