package net.londatiga.android.instagram;

/**
 * Stand-in for the Instagram sign-in library's user (net.londatiga.android.instagram, which no
 * registry serves): the signed-in account as the token service names it.
 */
public class InstagramUser {
    public String id;
    public String username;
    public String fullName;
    public String profilPicture;
    public String accessToken;
}
