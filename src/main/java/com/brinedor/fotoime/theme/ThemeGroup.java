/*
 * Serves as a parent row of the expandable list. getChildItemList returns the same list object
 * that getThemes returns, so adding to getThemes() adds children. setItems swaps in a new list
 * object, which callers still holding the old list won't see.
 */
package com.brinedor.fotoime.theme;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of themes. In the local list it is an expandable header whose children are its
 * themes; the list expands every group once it is shown.
 */
public class ThemeGroup implements ParentListItem {
    private String name;
    private ArrayList<CustomThemeItem> themes = new ArrayList<CustomThemeItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CustomThemeItem> getThemes() {
        return themes;
    }

    public void setItems(ArrayList<CustomThemeItem> themes) {
        this.themes = themes;
    }

    @Override
    public List<?> getChildItemList() {
        return themes;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Returning false means the library leaves the group collapsed until something expands it.
        return false;
    }
}
