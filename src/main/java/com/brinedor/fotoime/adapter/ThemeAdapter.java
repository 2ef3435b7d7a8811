/*
 * Builds and binds the rows of the local theme list: group headers use RecipeViewHolder with the
 * foto_theme_local_recipe_view layout, theme entries use ThemeItemViewHolder with the
 * foto_resource_list_item layout. Each child holder gets this adapter and the fragment, so a tap
 * on a theme can refresh the whole list.
 */
package com.brinedor.fotoime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.LocalThemeFragment;

import java.util.List;

/**
 * Two-level list of theme groups and their theme items. The base class's callbacks only hand off
 * to the named create and bind methods below.
 */
public class ThemeAdapter extends ExpandableRecyclerAdapter {
    /**
     * Taken from the fragment's activity once, at construction, so the fragment must already be
     * attached when the adapter is built.
     */
    private Context context;
    private LayoutInflater inflater;
    private LocalThemeFragment fragment;

    public ThemeAdapter(LocalThemeFragment fragment, List<? extends ParentListItem> recipes) {
        super(recipes);
        this.fragment = fragment;
        context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        return createRecipeViewHolder(parent);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int childIndex, Object recipeChildItem) {
        // The casts need every child holder to come from createThemeViewHolder and every child
        // item to be a CustomThemeItem; anything else throws ClassCastException.
        bindThemeItem((ThemeItemViewHolder) holder, childIndex, recipeChildItem);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int flatPosition, ParentListItem recipe) {
        // Likewise each parent list item must be a ThemeGroup.
        bindRecipe((RecipeViewHolder) holder, flatPosition, recipe);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return createThemeViewHolder(parent);
    }

    public RecipeViewHolder createRecipeViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.foto_theme_local_recipe_view, parent, false);
        return new RecipeViewHolder(view);
    }

    public ThemeItemViewHolder createThemeViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.foto_resource_list_item, parent, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.res_theme_center_ic);
        // If the loading placeholder cannot be set, whether through an exception or running out of
        // memory, a plain colour drawable is used instead so the row still has a placeholder.
        try {
            draweeView.getHierarchy().setPlaceholderImage(R.drawable.foto_image_loading);
        } catch (Exception | OutOfMemoryError e) {
            draweeView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
        }
        // The holder receives this adapter so it can call notifyDataSetChanged after a switch.
        return new ThemeItemViewHolder(this, fragment, view);
    }

    public void bindRecipe(RecipeViewHolder holder, int flatPosition, ParentListItem recipe) {
        holder.bindRecipe((ThemeGroup) recipe);
    }

    public void bindThemeItem(ThemeItemViewHolder holder, int childIndex, Object recipeChildItem) {
        holder.bind((CustomThemeItem) recipeChildItem);
    }

    /** Shows every group's themes. */
    public void loadData() {
        expandAllParents();
    }

}
