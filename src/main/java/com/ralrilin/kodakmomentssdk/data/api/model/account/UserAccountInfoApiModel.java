package com.ralrilin.kodakmomentssdk.data.api.model.account;

/** The user account data of the UserAccount GET/PUT calls. Its fields come in with their first reader. */
public class UserAccountInfoApiModel {
}
