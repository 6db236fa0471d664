/*
 * Holds the signed-in user's account fields as plain strings plus one feed privacy flag, each read
 * and changed through its own accessor. Email, MomentsFeedUserId and ProfileThumbresUrl have
 * getters only, Language and ProfileUri have setters only, and the rest have both. clone gives an
 * independent copy that can be edited while the original keeps its values.
 */
package com.ralrilin.kodakmomentslib.cumulussocial.bean.account;

import java.io.Serializable;

/**
 * The signed-in user's account, as the user-account service reads and updates it (field name =
 * JSON key). MomentsFeedUserId is the user's id on the moments feed.
 */
public class KaUserAccountInfo implements Serializable, Cloneable {
    /**
     * The capitalised field names are the JSON keys themselves, so renaming a field changes the
     * key it is read from and written to.
     */
    private String Email;
    private String FirstName;
    private String LastName;
    private String DisplayName;
    private String CellPhone;
    private String CountryCode;
    private String Language;
    private String ProfileUri;
    private String MomentsFeedUserId;
    /**
     * A primitive boolean, so it reads false when the JSON has no such key.
     */
    private boolean MomentsFeedIsPrivate;
    private String ProfileThumbresUrl;

    public String getEmail() {
        return Email;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setProfileUri(String profileUri) {
        ProfileUri = profileUri;
    }

    public String getMomentsFeedUserId() {
        return MomentsFeedUserId;
    }

    /** The profile photo's small version. */
    public String getProfileThumbresUrl() {
        return ProfileThumbresUrl;
    }

    public boolean isMomentsFeedIsPrivate() {
        return MomentsFeedIsPrivate;
    }

    public void setMomentsFeedIsPrivate(boolean momentsFeedIsPrivate) {
        MomentsFeedIsPrivate = momentsFeedIsPrivate;
    }

    /**
     * super.clone() copies the fields shallowly, but every field is a String or a boolean, so
     * changing a field of the copy never changes the original. The declared
     * CloneNotSupportedException cannot arise here because the class implements Cloneable.
     */
    @Override
    public KaUserAccountInfo clone() throws CloneNotSupportedException {
        return (KaUserAccountInfo) super.clone();
    }
}
