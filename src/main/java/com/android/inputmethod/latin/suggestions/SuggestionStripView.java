/*
 * Holds the current suggested words and draws up to three of them as equal-width TextViews in the
 * suggestion_words layout. A tap on a word sends its text to the LatinIME held by KeyboardHolder
 * through pickSuggestion. setSuggestions must come before setSuggestionMode, because the mode call
 * only draws words already held. The arrow_right_btn view is shown only when more words are held
 * than were drawn.
 */
package com.android.inputmethod.latin.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardHolder;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of suggested words above the keys. A tap on a word commits it; the arrow beside the
 * words opens the full list.
 */
public class SuggestionStripView extends RelativeLayout implements View.OnClickListener {
    /** At most this many words show in the strip; the full list shows all of them. */
    public static final int MAX_WORDS_IN_STRIP = 3;

    /**
     * This list is replaced, not edited, by setSuggestions. A list obtained earlier from
     * getmSuggestedWords keeps the old words.
     */
    private List<String> suggestedWords = new ArrayList<>();

    public SuggestionStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSuggestions(List<String> words) {
        // The caller's list is copied, so later edits to it do not change what the strip holds.
        suggestedWords = new ArrayList<>(words);
    }

    public List<String> getmSuggestedWords() {
        return suggestedWords;
    }

    /**
     * Shows the first suggestionsCount words (at most MAX_WORDS_IN_STRIP) and the arrow only when
     * more words are held than the strip shows.
     */
    public void setSuggestionMode(int suggestionsCount) {
        LinearLayout wordsLayout = (LinearLayout) findViewById(R.id.suggestion_words);
        // Old word views are removed first, so repeated calls do not stack words.
        wordsLayout.removeAllViews();
        // The words take the key text colour of the theme, like the digits of the toolbar.
        int textColor = ActiveThemeManager.getColorByName("keyTextColor");
        // Three limits apply: the count asked for, the words held and MAX_WORDS_IN_STRIP. With 5
        // words held and a count of 4, shown is 3; with 2 words held, shown is 2.
        int shown = Math.min(Math.min(suggestionsCount, suggestedWords.size()), MAX_WORDS_IN_STRIP);
        for (int i = 0; i < shown; i++) {
            TextView wordView = new TextView(getContext());
            wordView.setText(suggestedWords.get(i));
            wordView.setGravity(Gravity.CENTER);
            wordView.setMaxLines(1);
            // getDimension already returns pixels, hence COMPLEX_UNIT_PX.
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.suggestion_text_size));
            // A theme colour of 0 falls back to white.
            wordView.setTextColor(textColor != 0 ? textColor : Color.WHITE);
            wordView.setOnClickListener(this);
            // A width of 0 with a weight of 1 gives each word an equal share of the row.
            wordsLayout.addView(wordView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // With 5 words held and 3 shown, the arrow appears; with 3 held and 3 shown, it is hidden.
        // INVISIBLE keeps its space in the layout.
        findViewById(R.id.arrow_right_btn).setVisibility(suggestedWords.size() > shown ? VISIBLE : INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // When no IME is set on the holder, the tap does nothing.
        LatinIME latinIME = KeyboardHolder.getInstance().getLatinIME();
        if (latinIME != null) {
            // Only the TextViews built in setSuggestionMode get this listener, so the cast holds.
            latinIME.pickSuggestion(((TextView) v).getText().toString());
        }
    }

    /**
     * The strip has no panel of more suggestions of its own (the full list replaces the keys), so
     * keyboard touches never need to be sent to it.
     */
    public boolean isStripEnabled() {
        return false;
    }

    public boolean dismissMoreSuggestions() {
        // Always reports that nothing was dismissed.
        return false;
    }
}
