/*
 * Runs a keyboard panel with two tabs: one with arrow keys and select, copy, cut, select-all,
 * paste, keyboard and delete buttons, and one with a grid of clipboard history. Button presses
 * only update the panel's own state and then call the shared static EditorListener, which carries
 * out the edit. Arrow keys go through EditorHandler messages, so holding a key repeats it, and the
 * delete key repeats through a Runnable posted on a main-looper Handler. The history is a
 * newest-first list that is read from a cache file when the view is built and written back
 * whenever its window is hidden.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.adapter.pasteAdapter.adapters.BaseClipboardAdapter;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.EmptyViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.HeaderViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.holders.ItemViewHolder;
import com.brinedor.fotoime.adapter.pasteAdapter.lookup.GridSpanLookup;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
 * The onClick override handles the select, copy, paste, select-all and cut buttons by view id, and
 * the onTouch override handles only the four arrow icons.
 */
public class KeyboardEditorView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Each saved entry gets this marker at the end of its last line, and loading strips it there.
     * "a*b" is written as "a*b*" and read back as "a*b"; "a\nb" is written as the lines "a" and
     * "b*" and read back as one entry.
     */
    private final String delimiter = "*";
    /**
     * Drawable resource ids read from style attributes in the constructor, each with a built-in
     * default, and applied in applyTextColors.
     */
    private final int deleteIconRes;
    private final int keyboardIconRes;
    private final int copyIconRes;
    private final int pasteIconRes;
    /**
     * Paste icon shown while setPasteActive(true) is in effect, instead of pasteIconRes.
     */
    private final int pasteIconOnRes;
    private final int cutIconRes;
    private final int selectAllIconRes;
    private final int indicatorSelectorRes;
    private final int leftSelectorRes;
    private final int topSelectorRes;
    private final int rightSelectorRes;
    private final int bottomSelectorRes;
    @SuppressWarnings("FieldCanBeLocal")
    private View rootView;
    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    @SuppressWarnings("FieldCanBeLocal")
    private Resources resources;
    // 选择器 左上下右
    private ImageView leftIcon, rightIcon, topIcon, bottomIcon;
    // select块
    private TextView selectText;
    // 复制块
    private RelativeLayout copyLayout;
    private ImageView copyIcon;
    private TextView copyText;

    // 全选 / 剪切块
    private RelativeLayout selectAllLayout;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    // 键盘块
    private RelativeLayout keyboardLayout;
    private ImageView keyboardIcon;
    private TextView keyboardText;
    // 粘贴块
    private RelativeLayout pasteLayout;
    private ImageView pasteIcon;
    private TextView pasteText;

    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;
    private TextView deleteText;

    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout cutLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private ImageView cutIcon;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView cutText;

    // tabs
    @SuppressWarnings("FieldCanBeLocal")
    private TextView selectorTab, clipboardTab;
    @SuppressWarnings("FieldCanBeLocal")
    private View selectorIndicator, clipboardIndicator;

    // container
    @SuppressWarnings("FieldCanBeLocal")
    private LinearLayout selectorContainer, selectorLayout, clipboardLayout;
    @SuppressWarnings("FieldCanBeLocal")
    private RelativeLayout clipboardContainer;
    /**
     * Colour for text in its normal state; selectedTextColor replaces it while select mode or the
     * paste highlight is on.
     */
    private int textColor;

    /**
     * Built in a field initializer, which runs after the superclass constructor, so getContext()
     * is already set here.
     */
    private Handler handler = new Handler(getContext().getMainLooper());
    /**
     * Tap action on the delete key: one onCopyRequested call per tap.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) listener.onCopyRequested();
        }
    };

    /**
     * Starts the delete-key repeat: the first post runs at once, and the Runnable then posts
     * itself again every 50 ms.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                touchRepeating = true;
                handler.post(repeatRunnable);
            }
            // Returning true consumes the long press, so the framework delivers no click on
            // release to send one more onCopyRequested after the repeat stops.
            return true;
        }
    };
    /**
     * Keeps calling onCopyRequested and posting itself again every 50 ms while touchRepeating is
     * true. Clearing the flag stops the chain at the next run even when a post is still queued.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchRepeating) {
                listener.onCopyRequested();
                handler.postDelayed(this, 50);
            }
        }
    };
    // true while the delete key repeats after a long press
    private boolean touchRepeating;
    /**
     * Stops the delete repeat when the finger lifts or the gesture is cancelled, by clearing the
     * flag and removing any queued run.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && touchRepeating) {
                touchRepeating = false;
                handler.removeCallbacks(repeatRunnable);
            }
            // Returning false leaves the event to the view's own handling, so long-click and click
            // detection still take place.
            return false;
        }
    };
    /**
     * Handler for the arrow-key messages. It is built with the no-argument constructor, so it uses
     * the looper of the thread that builds this view.
     */
    private EditorHandler touchHandler;
    /**
     * Backed directly by clipboardList, so any change to the list needs a notify or a new
     * setAdapter before it shows.
     */
    private ClipboardAdapter adapter;
    /**
     * Clipboard history, newest entry at index 0, holding at most one entry per distinct string
     * (see addClipboardText).
     */
    private LinkedList<CharSequence> clipboardList;
    private RecyclerView clipboardRecycler;
    /**
     * Static, so one listener is shared by every instance of this view and can also be read by the
     * static EditorHandler; setting it on any instance replaces it for all.
     */
    private static EditorListener listener;

    /**
     * Besides storing the listener, turns select mode off, clears the arrow highlights, and sets
     * the paste highlight from isEditing. The view check skips the visual reset when the views are
     * not built yet.
     */
    public void setEventListener(EditorListener listener) {
        KeyboardEditorView.listener = listener;
        if (listener != null) {
            listener.setSelectMode(false);
        }
        if (selectText != null) {
            selectText.setTextColor(textColor);
            leftIcon.setSelected(false);
            rightIcon.setSelected(false);
            topIcon.setSelected(false);
            bottomIcon.setSelected(false);
            if (listener != null) {
                // Any exception from isEditing is caught and printed, so the paste highlight just
                // keeps its previous state.
                try {
                    setPasteActive(listener.isEditing());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public KeyboardEditorView(Context context) {
        this(context, null);
    }

    public KeyboardEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funArtEmojiViewStyle);
    }

    /**
     * Order matters: getDatas fills clipboardList before initViews hooks up the adapter that reads
     * it. Views must exist before the attributes are applied to them, and the final resource
     * fields are set before applyTextColors uses them.
     */
    public KeyboardEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        resources = this.context.getResources();
        getDatas();
        initViews();
        // Reads the style attributes. The default style is used when the layout gives none, and
        // the TypedArray is recycled once every value has been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncationArtEmoji, defStyleAttr, R.style.FuncationArtEmoji);
        final int keyboardIconId = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        final int backspaceIconId = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiBackspaceIcon, R.drawable.foto_sym_keyboard_delete_holo);
        final int buttonBackgroundId = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiButtonBackground, R.drawable.foto_background_tab);
        final int crossLineId = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiCrossLine, R.drawable.foto_line_cross_spec);
        // The fallback here is a colour value, not a resource id. When the attribute is missing,
        // resourceId equals that colour, so the check below picks setBackgroundColor.
        final int resourceId = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiBackground, getResources().getColor(R.color.emoji_background));
        final int color = a.getColor(R.styleable.FuncationArtEmoji_artEmojiBackgroundColor, getResources().getColor(R.color.emoji_background));
        textColor = a.getColor(R.styleable.FuncationArtEmoji_artEmojiTextColor, getResources().getColor(R.color.white));
        selectedTextColor = a.getColor(R.styleable.FuncationArtEmoji_artEmojiSelectedTextColor, getResources().getColor(R.color.new_gif_underline_color));
        deleteIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiDeleteIcon, R.drawable.foto_sym_keyboard_delete_holo);
        keyboardIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiKeyboardButtonIcon, R.drawable.foto_keyboard_icon_white);
        copyIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiCopyIcon, R.drawable.foto_copy_icon);
        pasteIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiPasteIcon, R.drawable.foto_paste_icon);
        pasteIconOnRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiPasteOnIcon, R.drawable.foto_paste_icon_on);
        cutIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiCutIcon, R.drawable.foto_cut_icon);
        selectAllIconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiSelectAllIcon, R.drawable.foto_selete_all_icon);
        indicatorSelectorRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiTabIndicator, R.drawable.selector_indicator);
        leftSelectorRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiLeftIcon, R.drawable.editor_left_selector);
        topSelectorRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiTopIcon, R.drawable.editor_top_selector);
        rightSelectorRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiRightIcon, R.drawable.editor_right_selector);
        bottomSelectorRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiBottomIcon, R.drawable.editor_bottom_selector);
        a.recycle();
        // A real drawable id differs from the default colour value, so it is used as the
        // background resource; otherwise the background colour attribute is used.
        if (resourceId != getResources().getColor(R.color.emoji_background)) {
            rootView.setBackgroundResource(resourceId);
        } else {
            rootView.setBackgroundColor(color);
        }
        touchHandler = new EditorHandler();
        applyTextColors();
    }

    /**
     * Pushes the style's drawables and colours onto every child view; it needs initViews to have
     * run first.
     */
    private void applyTextColors() {
        leftIcon.setImageResource(leftSelectorRes);
        rightIcon.setImageResource(rightSelectorRes);
        topIcon.setImageResource(topSelectorRes);
        bottomIcon.setImageResource(bottomSelectorRes);

        selectText.setTextColor(textColor);

        copyText.setTextColor(textColor);
        copyIcon.setImageResource(copyIconRes);

        selectAllText.setTextColor(textColor);
        selectAllIcon.setImageResource(selectAllIconRes);

        keyboardText.setTextColor(textColor);
        keyboardIcon.setImageResource(keyboardIconRes);

        pasteIcon.setImageResource(pasteIconRes);
        pasteText.setTextColor(textColor);

        deleteText.setTextColor(textColor);
        deleteIcon.setImageResource(deleteIconRes);

        cutText.setTextColor(textColor);
        cutIcon.setImageResource(cutIconRes);

        selectorTab.setTextColor(textColor);
        clipboardTab.setTextColor(textColor);

        selectorIndicator.setBackgroundResource(indicatorSelectorRes);
        clipboardIndicator.setBackgroundResource(indicatorSelectorRes);
    }

    /**
     * Moves a repeated text to the front instead of storing it twice, comparing by string content.
     * For example, ["b", "a"] plus "a" gives ["a", "b"], and ["b"] plus "c" gives ["c", "b"].
     */
    public void addClipboardText(CharSequence text) {
        // At most one match can exist because every add goes through this de-duplication, so the
        // loop stops after the first removal.
        for (int i = 0; i < clipboardList.size(); i++) {
            CharSequence s = clipboardList.get(i);
            if (text.toString().equals(s.toString())) {
                clipboardList.remove(i);
                break;
            }
        }
        clipboardList.addFirst(text);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Get Newest Copy Text
     *
     * @return The CharSequence Text
     */
    public CharSequence getFirstText() {
        // Returns the newest entry, or null when the history is empty.
        if (clipboardList != null && clipboardList.size() > 0)
            return clipboardList.get(0);
        return null;
    }


    /**
     * Finds the child views and wires their listeners; it also sets up the clipboard grid through
     * initClipboardList.
     */
    private void initViews() {

        setOrientation(VERTICAL);

        // Because a parent is passed, the layout is attached to this view and the returned view is
        // this view itself, so rootView and this are the same object.
        rootView = inflate(getContext(), R.layout.foto_emoji_edit_layout, this);
        // Setting any click listener makes the panel clickable, so taps on its empty areas are
        // consumed here and not passed on to views behind it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        leftIcon = (ImageView) rootView.findViewById(R.id.tv_left);
        rightIcon = (ImageView) rootView.findViewById(R.id.tv_right);
        topIcon = (ImageView) rootView.findViewById(R.id.tv_top);
        bottomIcon = (ImageView) rootView.findViewById(R.id.tv_bottom);
        // These touch events go to this class's onTouch, which returns true; the arrows therefore
        // never get a normal click and act only through EditorHandler.
        leftIcon.setOnTouchListener(this);
        rightIcon.setOnTouchListener(this);
        topIcon.setOnTouchListener(this);
        bottomIcon.setOnTouchListener(this);

        selectText = (TextView) rootView.findViewById(R.id.tv_select);

        selectText.setOnClickListener(this);

        copyLayout = (RelativeLayout) rootView.findViewById(R.id.copy);
        copyIcon = (ImageView) rootView.findViewById(R.id.copy_icon);
        copyText = (TextView) rootView.findViewById(R.id.tv_copy);
        copyLayout.setOnClickListener(this);

        selectAllLayout = (RelativeLayout) rootView.findViewById(R.id.select_all);
        selectAllIcon = (ImageView) rootView.findViewById(R.id.select_all_icon);
        selectAllText = (TextView) rootView.findViewById(R.id.tv_selectall);
        selectAllLayout.setOnClickListener(this);

        keyboardLayout = (RelativeLayout) rootView.findViewById(R.id.keyboard);
        keyboardIcon = (ImageView) rootView.findViewById(R.id.keyboard_icon);
        keyboardText = (TextView) rootView.findViewById(R.id.tv_keyboard);
        // Switches back to the keyboard and brings the keyboard button back in place of copy.
        keyboardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyboardSwitch();
                    setCopyMode(false);
                }
            }
        });
        pasteLayout = (RelativeLayout) rootView.findViewById(R.id.paste);
        pasteLayout.setOnClickListener(this);
        pasteIcon = (ImageView) findViewById(R.id.iv_paste);
        pasteText = (TextView) findViewById(R.id.tv_paste);

        deleteLayout = (RelativeLayout) findViewById(R.id.delete);
        deleteIcon = (ImageView) findViewById(R.id.delete_icon);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onKeyboardSwitch();
                    setCopyMode(false);
                    setSelectAllMode(false);
                    resetSelection();
                }
            }
        });
        // A tap on the delete key runs clickListener, a long press starts the 50 ms repeat, and
        // touchListener stops the repeat on lift or cancel.
        deleteLayout.setOnClickListener(clickListener);
        deleteLayout.setOnLongClickListener(longClickListener);
        deleteLayout.setOnTouchListener(touchListener);

        cutLayout = (RelativeLayout) findViewById(R.id.cut);
        cutIcon = (ImageView) cutLayout.findViewById(R.id.cut_icon);
        cutText = (TextView) cutLayout.findViewById(R.id.tv_cute);
        cutLayout.setOnClickListener(this);


        selectorTab = (TextView) findViewById(R.id.tv_selector);
        clipboardTab = (TextView) findViewById(R.id.tv_clipboard);

        selectorIndicator = findViewById(R.id.indicator_selector);
        clipboardIndicator = findViewById(R.id.indicator_clipboard);

        selectorContainer = (LinearLayout) findViewById(R.id.selector);
        clipboardContainer = (RelativeLayout) findViewById(R.id.clipboard);

        clipboardRecycler = (RecyclerView) findViewById(R.id.clipboard_rv);

        selectorLayout = (LinearLayout) findViewById(R.id.selector_ll);
        clipboardLayout = (LinearLayout) findViewById(R.id.clipboard_ll);
        initClipboardList();
        // Tab switch: each tab shows its own indicator and container and hides the other pair. The
        // visibility check skips the work when the tab is already showing.
        selectorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectorIndicator.getVisibility() != VISIBLE) {
                    selectorIndicator.setVisibility(VISIBLE);
                    clipboardIndicator.setVisibility(INVISIBLE);
                    selectorContainer.setVisibility(VISIBLE);
                    clipboardContainer.setVisibility(GONE);
                }
            }
        });

        clipboardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clipboardIndicator.getVisibility() != VISIBLE) {
                    clipboardIndicator.setVisibility(VISIBLE);
                    selectorIndicator.setVisibility(INVISIBLE);
                    clipboardContainer.setVisibility(VISIBLE);
                    selectorContainer.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Highlights the paste button with the "on" icon and selectedTextColor, or puts back the
     * normal icon and textColor.
     */
    private void setPasteActive(boolean isActive) {
        if (!isActive) {
            pasteIcon.setImageResource(pasteIconRes);
            pasteText.setTextColor(textColor);
        } else {
            pasteText.setTextColor(selectedTextColor);
            pasteIcon.setImageResource(pasteIconOnRes);
        }
    }

    /**
     * Highlight colour for the select label and the active paste button; it is read from style
     * attributes in the constructor.
     */
    private int selectedTextColor;

    /**
     * Two-column grid whose span sizes come from GridSpanLookup, built over this adapter and this
     * manager.
     */
    private void initClipboardList() {
        adapter = new ClipboardAdapter();
        clipboardRecycler.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setSpanSizeLookup(new GridSpanLookup(adapter, manager));
        clipboardRecycler.setLayoutManager(manager);
    }

    /**
     * Writes the whole history to the cache file, newest first, each entry followed by the
     * delimiter and a line break. An empty history deletes the file instead, so an empty list is
     * saved as no file.
     */
    private void saveClipboard() {
        File cacheFile = new File(this.context.getCacheDir(), "copyCache");
        if (clipboardList.size() > 0) {
            PrintWriter pw = null;
            try {
                pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                for (CharSequence sequence : clipboardList) {
                    // The marker goes after the whole entry, so a multi-line entry carries it only
                    // on its last line, which is how getDatas knows where the entry ends.
                    pw.println(sequence + delimiter);
                }
                pw.flush();
                pw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (pw != null) {
                    pw.flush();
                    pw.close();
                }
            }
        } else {
            if (cacheFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                cacheFile.delete();
            }
        }
    }

    /**
     * Loads the entries from the cache file, each ending at a line that ends with the delimiter,
     * keeping file order, which is newest first.
     * When the file is missing, an empty one is created and the list stays empty.
     */
    private void getDatas() {
        // Starts a new list, so calling this again replaces the history in memory with the file's
        // contents.
        clipboardList = new LinkedList<>();
        File cacheFile = new File(this.context.getCacheDir(), "copyCache");
        if (cacheFile.exists()) {
            BufferedReader br = null;
            try {
                String line;
                String entry = null;
                br = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile)));
                // Lines are gathered into entry until one ends with the marker. For example, the
                // lines "x*", "a", "b*" give two entries, "x" and "a\nb". Lines left after the
                // last marker at the end of the file add no entry.
                while ((line = br.readLine()) != null) {
                    entry = entry == null ? line : entry + "\n" + line;
                    // a line that doesn't end with the delimiter belongs to a multi-line entry
                    // that goes on in the next line
                    if (entry.endsWith(delimiter)) {
                        clipboardList.add(entry.substring(0, entry.length() - delimiter.length()));
                        entry = null;
                    }
                }
                br.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // Creates an empty cache file so that later runs find one; saveClipboard writes to
            // this same path.
            try {
                //noinspection ResultOfMethodCallIgnored
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    //noinspection ResultOfMethodCallIgnored
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Showing the window reloads the history only when the list is null, then refreshes the grid.
     * Hiding it with INVISIBLE or GONE saves the history to disk.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (clipboardList == null) getDatas();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged: " + clipboardList.size());
        } else if (visibility == INVISIBLE || visibility == GONE) {
            saveClipboard();
            Log.e("KeyboardEditorView", "onWindowVisibilityChanged1: " + clipboardList.size());
        }
    }

    /**
     * Acts only when the listener reports that copy worked. It then lights up paste, brings back
     * the keyboard and select-all buttons, and leaves select mode.
     */
    private void onCopy() {
        if (listener != null && listener.canCopy()) {
            setPasteActive(true);
            setCopyMode(false);
            setSelectAllMode(false);
            resetSelection();
        }
    }

    /**
     * Needs a non-null listener; every caller checks it first. Clears select mode in the listener
     * and the select and arrow highlights in the panel.
     */
    private void resetSelection() {
        listener.setSelectMode(false);
        selectText.setTextColor(textColor);
        leftIcon.setSelected(false);
        rightIcon.setSelected(false);
        topIcon.setSelected(false);
        bottomIcon.setSelected(false);
    }

    /**
     * After asking the listener to select all, it shows copy and cut, then flips select mode based
     * on isSelecting as read after that request. If the listener was not selecting, select mode
     * turns on and the select label and arrows light up.
     */
    private void onSelectAll() {
        if (listener != null) {
            listener.onSelectAllRequested();
            setCopyMode(true);
            setSelectAllMode(true);
            boolean b = listener.isSelecting();
            listener.setSelectMode(!b);
            selectText.setTextColor(b ? textColor : selectedTextColor);
            leftIcon.setSelected(!b);
            rightIcon.setSelected(!b);
            topIcon.setSelected(!b);
            bottomIcon.setSelected(!b);
        }
    }

    private void onPaste() {
        if (listener != null) {
            try {
                listener.onPasteRequested();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setCopyMode(false);
            setSelectAllMode(false);
            resetSelection();
        }
    }

    /**
     * Select toggles select mode: turning it on (b false) swaps keyboard for copy and select-all
     * for cut, and turning it off swaps them back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                if (listener != null) {
                    boolean b = listener.isSelecting();
                    listener.setSelectMode(!b);
                    selectText.setTextColor(b ? textColor : selectedTextColor);
                    leftIcon.setSelected(!b);
                    rightIcon.setSelected(!b);
                    topIcon.setSelected(!b);
                    bottomIcon.setSelected(!b);
                    if (b) {
                        setCopyMode(false);
                        setSelectAllMode(false);
                    } else {
                        setCopyMode(true);
                        setSelectAllMode(true);
                    }
                }
                break;
            case R.id.copy:
                onCopy();
                break;
            case R.id.paste:
                onPaste();
                break;
            case R.id.select_all:
                onSelectAll();
                break;
            case R.id.cut:
                onCut();
                break;
            default:
                break;
        }
    }

    /**
     * Unlike onCopy, the steps below run whatever canCut returns: paste is lit up, and the copy
     * and select-all slots go back to their normal buttons.
     */
    private void onCut() {
        if (listener != null) {
            listener.canCut();
            setPasteActive(true);
            setCopyMode(false);
            resetSelection();
            setSelectAllMode(false);
        }
    }

    /**
     * Copy and keyboard share one slot in the panel, so exactly one of them is visible after each
     * call.
     */
    private void setCopyMode(boolean copyMode) {
        if (copyMode) {
            copyLayout.setVisibility(VISIBLE);
            keyboardLayout.setVisibility(GONE);
        } else {
            copyLayout.setVisibility(GONE);
            keyboardLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Cut and select-all share one slot in the same way.
     */
    private void setSelectAllMode(boolean selectAllMode) {
        if (selectAllMode) {
            cutLayout.setVisibility(VISIBLE);
            selectAllLayout.setVisibility(GONE);
        } else {
            cutLayout.setVisibility(GONE);
            selectAllLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Holding an arrow fires it first after 350 ms and then every 50 ms. Releasing cancels the
     * repeats and queues one more press 20 ms later. A tap shorter than 350 ms gives one move;
     * holding for 420 ms gives repeats at 350 and 400 ms plus the press on release, three moves.
     */
    @Override
    public boolean onTouch(View v, @SuppressWarnings("NullableProblems") MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.scheduleRepeat(350, v.getId());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The press is queued before the repeat is cancelled; cancelRepeat removes only
                // repeat messages, so the press still arrives.
                touchHandler.schedulePress(20, v.getId());
                touchHandler.cancelRepeat();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchHandler.cancelRepeat();
                break;
        }
        // Consuming every event means the arrow views get no click or long-click of their own.
        return true;
    }


    /**
     * Shows the history as one group with a header inflated from copy_cache_item_header, followed
     * by one item per entry, and with no empty view.
     */
    @SuppressWarnings("NullableProblems")
    public class ClipboardAdapter extends BaseClipboardAdapter {

        @Override
        protected RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup viewGroup, int headerType) {
            return createHeaderHolder(viewGroup, headerType);
        }

        @Override
        protected void onBindHeaderHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
            bindHeader(((HeaderViewHolder) viewHolder), groupPosition);
        }

        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition) {
            bindItem(((ItemViewHolder) viewHolder), groupPosition, childPosition);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateEmptyHolder(ViewGroup viewGroup, int emptyType) {
            return createEmptyHolder(viewGroup, emptyType);
        }

        @Override
        protected void onBindEmptyHolder(RecyclerView.ViewHolder viewHolder, int groupPosition) {
            bindEmpty(((EmptyViewHolder) viewHolder), groupPosition);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup viewGroup, int childType) {
            return createItemHolder(viewGroup, childType);
        }

        @Override
        protected int getGroupCount() {
            return 1;
        }

        @Override
        protected int getItemCountInGroup(int groupPosition) {
            // Read live from clipboardList, so counts follow the list as long as the adapter is
            // notified or reset after each change.
            return clipboardList.size();
        }

        @Override
        protected boolean hasEmptyView(int groupPosition) {
            return false;
        }

        protected HeaderViewHolder createHeaderHolder(ViewGroup parent, int headerType) {
            View view = getInflater().inflate(R.layout.copy_cache_item_header, parent, false);
            return new HeaderViewHolder(view);
        }

        protected EmptyViewHolder createEmptyHolder(ViewGroup parent, int emptyType) {
            return null;
        }

        protected LayoutInflater getInflater() {
            return LayoutInflater.from(context);
        }

        protected ItemViewHolder createItemHolder(ViewGroup parent, int childType) {
            View view = getInflater().inflate(R.layout.copy_cache_item, parent, false);
            return new ItemViewHolder(view);
        }


        protected void bindHeader(HeaderViewHolder headerViewHolder, int groupPosition) {
            headerViewHolder.textView.setTextColor(textColor);
        }


        protected void bindEmpty(EmptyViewHolder emptyViewHolder, int groupPosition) {
        }

        /**
         * childPosition is fixed when the item is bound. Both listeners rely on a full rebind
         * (setAdapter or notifyDataSetChanged) after every change, so the positions they hold stay
         * current.
         */
        protected void bindItem(ItemViewHolder itemViewHolder, int groupPosition, final int childPosition) {
            itemViewHolder.setText(clipboardList.get(childPosition));
            itemViewHolder.textView.setTextColor(textColor);
            itemViewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Moves the tapped entry to the front; tapping "c" in ["a", "b", "c"]
                        // gives ["c", "a", "b"]. Setting the same adapter again discards the
                        // current item views and binds them fresh with the new positions.
                        CharSequence sc = clipboardList.get(childPosition);
                        clipboardList.remove(childPosition);
                        clipboardList.addFirst(sc);
                        clipboardRecycler.setAdapter(adapter);
                        // The text is handed to the listener after the reorder, then the keyboard
                        // is shown again.
                        listener.onTextSelected(sc);
                        listener.onKeyboardSwitch();
                    }
                }
            });

            itemViewHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The bounds check drops a long press whose bound position is past the end of
                    // a list that has shrunk since binding.
                    if (childPosition < clipboardList.size()) {
                        clipboardList.remove(childPosition);
                        Log.e("KeyboardEditorView", "onLongClick: " + clipboardList.size());
                        adapter.notifyDataSetChanged();
                    }
                    // Returning true consumes the long press, so no click follows that would move
                    // another entry to the front.
                    return true;
                }
            });
        }
    }

    /**
     * Callbacks through which this panel has the editor do its work. It reads canCopy, isEditing
     * and isSelecting to decide its own button states.
     */
    public interface EditorListener {

        /**
         * @param s text selected in clipboard list
         */
        void onTextSelected(CharSequence s);

        /**
         * Called on a delete-key tap and on every 50 ms repeat while the delete key is held.
         */
        void onCopyRequested();

        void onPasteRequested();

        void onKeyboardSwitch();

        void onTopRepeat();

        void onBottomRepeat();

        void onLeftRepeat();

        void onRightRepeat();

        /**
         * A true result lets onCopy light up paste and leave select mode; false leaves the panel
         * as it is.
         */
        boolean canCopy();

        /**
         * onCut calls this but does not use its result.
         */
        boolean canCut();

        /**
         * Read in setEventListener to decide whether paste starts lit up.
         */
        boolean isEditing();

        void onSelectAllRequested();

        boolean isSelecting();

        /**
         * Called with false each time the panel resets its selection state, and with the toggled
         * value by the select and select-all buttons.
         */
        void setSelectMode(boolean sm);
    }

    /**
     * Static so that it holds no reference to the view; it reaches the editor through the static
     * listener. arg1 of each message carries the id of the arrow view.
     */
    protected static class EditorHandler extends Handler {
        private static final int MSG_REPEAT = 3;
        private static final int MSG_PRESS = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPEAT:
                    dispatchClick(msg);
                    // Each repeat schedules the next one, so the chain runs every 50 ms until
                    // cancelRepeat removes the pending message.
                    scheduleRepeat(50, msg.arg1);
                    break;
                case MSG_PRESS:
                    dispatchClick(msg);
                    break;
            }
        }

        /**
         * Maps an arrow view id to its listener call; any other id is ignored, and nothing happens
         * while no listener is set.
         */
        private void dispatchClick(Message msg) {
            switch (msg.arg1) {
                case R.id.tv_top:
                    if (listener != null) listener.onTopRepeat();
                    break;
                case R.id.tv_bottom:
                    if (listener != null) listener.onBottomRepeat();
                    break;
                case R.id.tv_right:
                    if (listener != null) listener.onRightRepeat();
                    break;
                case R.id.tv_left:
                    if (listener != null) listener.onLeftRepeat();
                    break;
            }
        }

        /**
         * Does not remove earlier repeats, so each ACTION_DOWN adds a chain that only cancelRepeat
         * ends.
         */
        public void scheduleRepeat(long delay, int id) {
            sendMessageDelayed(obtainMessage(MSG_REPEAT, id, 0), delay);
        }

        public void schedulePress(long delay, int id) {
            // Removes every queued press, whatever its view id, so at most one press is pending;
            // two releases within 20 ms give only the later one.
            removeMessages(MSG_PRESS);
            sendMessageDelayed(obtainMessage(MSG_PRESS, id, 0), delay);
        }

        /**
         * Removes all pending repeat messages for every arrow, which ends every running chain.
         */
        public void cancelRepeat() {
            removeMessages(MSG_REPEAT);
        }
    }

}
