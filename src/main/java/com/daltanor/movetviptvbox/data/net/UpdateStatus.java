/*
 * Mutable holder for one refresh record, filled by setters; each text field stays null until set,
 * and id can be written but not read.
 */
package com.daltanor.movetviptvbox.data.net;

/**
 * One row of iptv_db_update_status: the refresh state and date of a category.
 */
public class UpdateStatus {
    private int id;
    /**
     * Both state and lastUpdatedDate are plain text, so comparing or parsing them is left to the
     * caller.
     */
    private String state;
    private String lastUpdatedDate;
    private String category;
    private String categoryId;

    public void setId(int id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
