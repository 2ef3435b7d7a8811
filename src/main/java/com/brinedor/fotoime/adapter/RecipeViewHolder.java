/*
 * Header row of the theme list: shows a group's name and keeps an arrow icon turned to match the
 * group's expansion state.
 */
package com.brinedor.fotoime.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.brinedor.fotoime.theme.ThemeGroup;

public class RecipeViewHolder extends ParentViewHolder {

    private TextView recipeText;
    private final ImageView arrowView;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        recipeText = (TextView) itemView.findViewById(R.id.recipe_textview);
        arrowView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bindRecipe(ThemeGroup themeGroup) {
        recipeText.setText(themeGroup.getName());
    }

    /**
     * With the flag true the arrow is set straight to 180 degrees, otherwise to 0; setRotation
     * needs API 11, hence the version check and the lint suppression.
     */
    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean animate) {
        super.setExpanded(animate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (animate) {
                // UP
                arrowView.setRotation(180);
            } else {
                // Down
                arrowView.setRotation(0);
            }
        }
    }

    /**
     * Plays a 200 ms half turn ending at 0 degrees, from 180 when the flag is true and from -180
     * otherwise, so the arrow spins in opposite directions for the two cases; fill-after keeps the
     * final pose after the animation ends.
     */
    @Override
    public void onExpansionToggled(boolean animate) {
        super.onExpansionToggled(animate);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation anim;
            if (animate) {
                anim = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            } else {
                anim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            }
            anim.setDuration(200);
            anim.setFillAfter(true);
            arrowView.startAnimation(anim);
        }
    }
}
