/*
 * Adapter for a list of suggested words, where each row is a centred TextView of the candidates
 * height in the given colour. A tap sends the word to the LatinIME held by KeyboardHolder and then
 * calls inputView.showKeyboard, so the list closes even when no IME is set.
 */
package com.brinedor.fotoime.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardHolder;
import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.List;

/**
 * Rows of the full suggestion list that replaces the keys. A tap commits the word and brings the
 * keys back.
 */
public class SuggestionAdapter extends BaseAdapter {
    /**
     * The list is held as given, not copied. getCount and getItem read it live, so changes the
     * caller makes show up only once the list view refreshes.
     */
    private final List<String> suggestions;
    private final InputView inputView;
    private final int textColor;

    public SuggestionAdapter(List<String> suggestions, InputView inputView, int textColor) {
        this.suggestions = suggestions;
        this.inputView = inputView;
        this.textColor = textColor;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not its
        // word.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are always TextViews made below, so the cast holds, and styling is done
        // only when a row is created.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(parent.getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextColor(textColor);
            // Pixel units are used because getDimension already returns pixels.
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getResources().getDimension(R.dimen.suggestion_text_size));
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.candidates_height)));
        }
        final String word = getItem(position);
        row.setText(word);
        // The listener is set on every bind, not only on creation, so a recycled row commits its
        // new word rather than the one it first showed.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatinIME latinIME = KeyboardHolder.getInstance().getLatinIME();
                if (latinIME != null) {
                    latinIME.pickSuggestion(word);
                }
                inputView.showKeyboard();
            }
        });
        return row;
    }
}
