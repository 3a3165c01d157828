/*
 * Filled one setter at a time; each field stays 0 or null until its setter runs, and only the
 * category name has a getter.
 */
package com.daltanor.movetviptvbox.data;

/**
 * A live or movie category row as IptvDatabase reads it back.
 */
public class Category {
    private int id;
    private String categoryId;
    private String categoryName;
    /**
     * A plain int, so it reads as 0 when setParentId is never called.
     */
    private int parentId;

    public void setId(int id) {
        this.id = id;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
