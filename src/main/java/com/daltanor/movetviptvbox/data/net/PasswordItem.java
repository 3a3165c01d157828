/*
 * Mutable holder for one stored parental password; fields stay null or 0 until set, and id can be
 * set but not read back.
 */
package com.daltanor.movetviptvbox.data.net;

/**
 * One row of iptv_password_table: a parental password of a user, per saved account.
 */
public class PasswordItem {
    private int id;
    private String userDetail;
    private String password;
    /**
     * The account number the row belongs to, so that rows of different accounts can be told apart.
     */
    private int userIdReferred;

    public void setId(int id) {
        this.id = id;
    }

    public String getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(String userDetail) {
        this.userDetail = userDetail;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserIdReferred() {
        return userIdReferred;
    }

    public void setUserIdReferred(int userIdReferred) {
        this.userIdReferred = userIdReferred;
    }
}
