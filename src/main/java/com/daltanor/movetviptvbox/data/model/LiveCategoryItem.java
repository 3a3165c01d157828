package com.daltanor.movetviptvbox.data.model;

/**
 * A live category as the server lists it (get_live_categories).
 */
public class LiveCategoryItem extends CategoryItem {

    /**
     * This adds nothing to CategoryItem. The type only tells live categories apart from movie
     * ones.
     */
    public LiveCategoryItem(String categoryId, String categoryName, Integer parentId) {
        super(categoryId, categoryName, parentId);
    }
}
