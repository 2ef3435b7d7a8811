/*
 * onCreate reads the keyboard's InputMethodInfo through AnalyticsUtils and fills a multiple-choice
 * list with one display name per subtype, in subtype order. onResume ticks every row whose subtype
 * the system reports as enabled. A row tap opens the system subtype settings for this input
 * method. Row i and subtype i always share an index, and onResume depends on that.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard's languages, one for each of its subtypes, with the ones turned on ticked. Picking
 * a language opens the system page where the keyboard's languages are turned on and off; the
 * keyboard fetches the dictionary of each language turned on.
 */
public class LanguageSettingActivity extends Activity {
    private InputMethodManager inputMethodManager;
    private InputMethodInfo imeInfo;
    private ListView languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_setting_activity);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Kept in fields because onResume and the tap handler both read the same input method's
        // subtypes and id.
        imeInfo = AnalyticsUtils.getInputMethodInfo(this, inputMethodManager);

        List<CharSequence> names = new ArrayList<>();
        for (int i = 0; i < imeInfo.getSubtypeCount(); i++) {
            // The label resolves against this app's package and resources, so each row names the
            // subtype at the same index.
            names.add(imeInfo.getSubtypeAt(i).getDisplayName(this, getPackageName(), getApplicationInfo()));
        }
        languageList = (ListView) findViewById(R.id.language_list);
        // The multiple-choice mode also toggles a row's tick when it is tapped, but onResume
        // resets every tick to the system's state on return.
        languageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLanguagePicked();
            }
        });
    }

    /** The ticks follow the system, which may have changed while its page was open. */
    @Override
    protected void onResume() {
        super.onResume();
        // Passing true also counts implicitly enabled subtypes, so languages enabled through the
        // system locale show ticked too.
        List<InputMethodSubtype> enabled = inputMethodManager.getEnabledInputMethodSubtypeList(imeInfo, true);
        for (int i = 0; i < imeInfo.getSubtypeCount(); i++) {
            // contains relies on InputMethodSubtype.equals, so subtypes from the system list match
            // those from imeInfo without being the same objects.
            languageList.setItemChecked(i, enabled.contains(imeInfo.getSubtypeAt(i)));
        }
    }

    private void onLanguagePicked() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS);
        // The extra narrows the system page to this keyboard's subtypes instead of every input
        // method.
        intent.putExtra(Settings.EXTRA_INPUT_METHOD_ID, imeInfo.getId());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
