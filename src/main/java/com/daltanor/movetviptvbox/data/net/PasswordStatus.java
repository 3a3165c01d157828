/*
 * Mutable holder that links a category, a user and a lock state for one account; every field stays
 * null or 0 until its setter runs, and id has no getter.
 */
package com.daltanor.movetviptvbox.data.net;

/**
 * One row of iptv_password_status_table: whether a category is locked for a user, per saved
 * account.
 */
public class PasswordStatus {
    private int id;
    private String categoryId;
    private String userDetail;
    /**
     * Kept as text exactly as stored; this class does not interpret it.
     */
    private String passwordStatus;
    /**
     * Account number of the row, an int like PasswordItem.userIdReferred.
     */
    private int userIdReferred;

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(String userDetail) {
        this.userDetail = userDetail;
    }

    public String getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(String passwordStatus) {
        this.passwordStatus = passwordStatus;
    }

    public int getUserIdReferred() {
        return userIdReferred;
    }

    public void setUserIdReferred(int userIdReferred) {
        this.userIdReferred = userIdReferred;
    }
}
