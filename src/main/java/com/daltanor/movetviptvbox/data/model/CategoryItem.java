/*
 * Immutable category record that ApiClient builds once from one JSON object; it has no setters.
 */
package com.daltanor.movetviptvbox.data.model;

/**
 * A movie category as the server lists it (get_vod_categories).
 */
public class CategoryItem {
    private final String categoryId;
    private final String categoryName;
    /**
     * An Integer rather than an int, so a parent_id that is missing or JSON null stays null
     * instead of becoming 0.
     */
    private final Integer parentId;

    public CategoryItem(String categoryId, String categoryName, Integer parentId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getParentId() {
        return parentId;
    }
}
