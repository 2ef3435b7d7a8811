/*
 * Shows a horizontal strip of recent device images inside an input view, lets the user tick
 * several, and hands the ticked files to another app through a share intent. Construction reads
 * style attributes, starts a background thread that queries up to 100 recent images into items,
 * and inflates the layout. The thread then messages a main-looper handler, which builds the
 * adapter. Checkbox changes flow from PhotoAdapter through SelectionListener into selectedFiles,
 * and that list drives the send button's look and clickability. The album and camera tabs start
 * PhotoActivity with a type extra, and the back button is passed on to the EventListener.
 */
package com.brinedor.fotoime.camera;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.camera.media.MediaImageQuery;
import com.brinedor.fotoime.model.MediaItem;
import com.brinedor.fotoime.utils.AnalyticsUtils;

import java.io.File;
import java.util.ArrayList;

public class PhotoView extends LinearLayout {

    //region Fields
    private final String tag = getClass().getSimpleName();
    private Context context;
    private Resources resources;
    /**
     * Filled by the background query thread and read by the adapter and clearSelections. It stays
     * null until that query returns, and the adapter is only built after it.
     */
    private ArrayList<MediaItem> items;
    private RecyclerView recyclerView;
    private TextView crossLineView;
    private LinearLayout bottomBar;
    private ImageButton backButton;
    private Button sendButton;
    private View contentView;
    private int bgColor;
    private final int iconRes;
    private EventListener eventListener;
    private TextView albumTab;
    private TextView cameraTab;
    private PhotoAdapter adapter;
    /**
     * Files ticked in the strip, in tick order, which is the order shareFiles sends them in. It is
     * set to null after each send and recreated on the next tick.
     */
    private ArrayList<File> selectedFiles;
    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onFileSelected(File file) {
            // The list is nulled after a send, so the first tick after that recreates it before
            // updateSendButton reads its size.
            if(selectedFiles == null)
                selectedFiles = new ArrayList<>();
            selectedFiles.add(file);
            updateSendButton();
        }

        @Override
        public void onFileDeselected(File file) {
            // Nothing can be removed from a null or empty list, and returning here also keeps
            // updateSendButton away from a null list.
            if(selectedFiles == null || selectedFiles.size() == 0)
                return;

            for(int i=0; i<selectedFiles.size(); i++){
                File selectedItem = selectedFiles.get(i);
                // Files are matched by path string, because each checkbox change builds a new File
                // object for the item.
                if(selectedItem.getPath().equals(file.getPath())){
                    selectedFiles.remove(file);
                }
            }
            updateSendButton();
        }
    };
    //endregion


    private Handler handler = new Handler(getContext().getMainLooper()) {
        // Runs on the main looper, so the adapter is created and attached on the UI thread once
        // the background query posts its message. The message contents are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //to setup views
            setupRecycler();
        }
    };

    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back button does nothing until a listener is set through setEventListener.
            if (eventListener != null)
                eventListener.onBackClicked();
        }
    };

    private OnClickListener cameraClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // FLAG_ACTIVITY_NEW_TASK is required here because the stored context may not be an
            // Activity.
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "camera");
            context.startActivity(intent);
        }
    };
    private OnClickListener albumClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same launch as the camera tab, differing only in the type extra.
            Intent intent = new Intent(context, PhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", "album");
            context.startActivity(intent);
        }
    };

    private OnClickListener sendClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sending needs a registered EventListener as well as at least one ticked file;
            // otherwise the click is ignored.
            if (eventListener != null && selectedFiles != null && selectedFiles.size()>0){
                //"share" OnClickListener
                shareFiles(selectedFiles);
                // Resetting the model flags and then calling notifyDataSetChanged makes every
                // bound checkbox rebind unchecked. Bind detaches listeners first, so this fires no
                // deselect callbacks.
                clearSelections();
                // The list is emptied before updateSendButton, which needs a non-null list of size
                // zero to switch the button to its disabled look. Only after that is the list set
                // to null.
                selectedFiles.clear();
                updateSendButton();

                selectedFiles = null;
                adapter.notifyDataSetChanged();
            }
        }
    };

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {

        // The default style attribute lets a theme supply the colour and icon when no attrs are
        // given.
        this(context, attrs, R.attr.funArtEmojiViewStyle);
    }

    public PhotoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FuncationArtEmoji, defStyleAttr, R.style.FuncationArtEmoji);

        /*
        * setup attributes
        * */
        //0 icon
        //2 color
        bgColor = a.getColor(R.styleable.FuncationArtEmoji_artEmojiBackgroundColor, getResources().getColor(R.color.transparent));
        // Falls back to the white keyboard icon when the style sets none.
        iconRes = a.getResourceId(R.styleable.FuncationArtEmoji_artEmojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);


        // A TypedArray must be recycled once its values have been read.
        a.recycle();
        //prepare data
        this.context = context;
        resources = context.getResources();

        // The query runs on its own thread, so the layout is inflated right away without waiting.
        // The list only appears once the handler's message arrives.
        loadImages();

        //init all views
        initViews();

        //init list to store user selections
        selectedFiles = new ArrayList<>();
    }

    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Asks for the 100 newest images; items stays null until this assignment.
                items = MediaImageQuery.queryRecentImages(100);

                // Views must not be touched from this thread, so it only posts an empty message
                // and leaves adapter setup to the main-looper handler.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view and returns the root, so
        // contentView is the PhotoView itself.
        contentView = View.inflate(getContext(), R.layout.emoji_photo_layout, this);
        contentView.setBackgroundColor(bgColor);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.photo_emoji_recyclerview);
        crossLineView = (TextView) contentView.findViewById(R.id.photo_emoji_line_cross_spec);
        bottomBar = (LinearLayout) contentView.findViewById(R.id.photo_emoji_buttom);
        backButton = (ImageButton) contentView.findViewById(R.id.back_keyboard);
        backButton.setImageResource(iconRes);
        sendButton = (Button) contentView.findViewById(R.id.back_space);
        albumTab = (TextView) contentView.findViewById(R.id.album);
        cameraTab = (TextView) contentView.findViewById(R.id.camera);

        //event
        albumTab.setOnClickListener(albumClickListener);
        cameraTab.setOnClickListener(cameraClickListener);
        sendButton.setOnClickListener(sendClickListener);
        backButton.setOnClickListener(backClickListener);
    }

    private void updateSendButton() {

        // Called after every change to selectedFiles, which must not be null here. An empty list
        // shows the unclicked background and blocks clicks; any other count shows the send
        // background and allows them.
        if (selectedFiles.size() == 0) {
            sendButton.setBackgroundResource(R.drawable.custom_theme_user_bg_unonclick);
            sendButton.setClickable(false);
        } else {
            sendButton.setBackgroundResource(R.drawable.send);
            sendButton.setClickable(true);

        }
    }

    private void setupRecycler() {

        // A horizontal linear layout makes the images a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new PhotoAdapter();
        adapter.setSelectionListener(selectionListener);
        recyclerView.setAdapter(adapter);
    }

    private void clearSelections() {
        // Requires items to be loaded. Only the model flags are cleared, and the caller refreshes
        // the list afterwards.
        for (MediaItem item : items) {
            if (item.selected) {
                item.selected = false;
            }
        }
    }

    private void shareFile(File file) {

        try {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

            shareIntent.setType("image/*");

            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri fileUri;
            // From Android N on, a file: URI sent to another app throws FileUriExposedException,
            // so a content URI from FileProvider is used instead. The authority string has to
            // match the provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(getContext(), "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", file);

            } else {
                fileUri = Uri.fromFile(file);
            }

            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
            // If no app accepts image sharing, the ActivityNotFoundException is logged and the
            // share silently does nothing.
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void shareFiles(ArrayList<File> files) {

        try {
            if (files.size() == 0)
                return;

            // One file goes out as ACTION_SEND with a single stream. Two or more go as
            // ACTION_SEND_MULTIPLE with a URI list built by the same version rule; three ticked
            // files, for example, give three URIs in tick order.
            if (files.size() == 1) {
                shareFile(files.get(0));
            } else {
                ArrayList<Uri> fileUris = new ArrayList<>();

                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);

                    Uri fileUri;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fileUri = FileProvider.getUriForFile(getContext(), "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", file);

                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    fileUris.add(fileUri);
                }
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

                shareIntent.setType("image/*");

                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                // EXTRA_STREAM holds the whole URI list here, where shareFile puts a single URI.
                shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, fileUris);
                context.startActivity(shareIntent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface EventListener {
        /**
         * Called when the back-to-keyboard button is clicked.
         */
        void onBackClicked();

    }

    private class PhotoAdapter extends RecyclerView.Adapter {

        private SelectionListener selectionListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createItemViewHolder(parent, viewType);
        }

        public void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

            // With a null parent the item root's layout params are not applied, and the
            // thumbnail's size is set in bind instead.
            View view = LayoutInflater.from(context).inflate(R.layout.pic_recyclerview_item, null);
            return new ItemViewHolder(view);
        }

        public void bindItemViewHolder(final ItemViewHolder holder, int position) {

            //get resource
            final MediaItem item = items.get(position);
            // Prefers the system thumbnail when one was found and falls back to the full image
            // path.
            String path = TextUtils.isEmpty(item.thumbnailPath) ? item.path : item.thumbnailPath;
            // Each thumbnail fills the strip height minus 41 dp and keeps the image's proportion.
            // For example, with a 300 px view, dpToPx giving 123 for 41, and a ratio of 1.5,
            // height is 177 and width is 118.
            int height = PhotoView.this.getHeight() - AnalyticsUtils.dpToPx(getContext(), 41);
            int width = (int) (height / AnalyticsUtils.getHeightWidthRatio(path, getContext()));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // These margins are raw pixels, not dp.
            params.setMargins(2, 2, 2, 2);
            holder.thumbnail.setLayoutParams(params);

            //display
            if (!path.equals(holder.itemView.getTag())) {
                //first, set view's tag as null
                holder.itemView.setTag(null);

                //to display image
                if (path.endsWith(".gif")) {
                    // GIFs take a plain centre-cropped load. Other images also cache the
                    // transformed result on disk and cross-fade in.
                    Glide.with(getContext()).load(path).centerCrop().into(holder.thumbnail);
                } else {
                    Glide.with(getContext())
                            .load(path)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .centerCrop().crossFade()
                            .into(new GlideDrawableImageViewTarget(holder.thumbnail));
                }
                // The path tag lets a later bind of the same path to this holder skip reloading
                // the image.
                holder.itemView.setTag(path);

            }

            //detach the previous item's listener before restoring the state of a recycled view
            holder.checkBox.setOnCheckedChangeListener(null);

            //setup as checked or unchecked
            holder.checkBox.setChecked(item.selected);

            //setup event when it is selected/unselected
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    java.io.File file;
                    try {
                        // new File throws NullPointerException on a null path, in which case the
                        // thumbnail path is used.
                        file = new File(item.path);
                    } catch (Exception e) {
                        file = new File(item.thumbnailPath);
                    }

                    // The flag is stored on the model so that a recycled row restores the right
                    // tick when it is bound again.
                    item.selected = isChecked;

                    if (isChecked) {
                        selectionListener.onFileSelected(file);
                    } else {
                        selectionListener.onFileDeselected(file);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The adapter only exists after items has been assigned, so items is set whenever this
            // runs.
            return items.size();
        }


        class ItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public CheckBox checkBox;

            public ItemViewHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.pic_simpledraweeview);
                checkBox = (CheckBox) itemView.findViewById(R.id.pic_checkbox);
            }
        }
    }

    /**
     * Bridges row checkboxes to the outer view's selectedFiles, so the adapter never touches that
     * list directly.
     */
    private interface SelectionListener {

        void onFileSelected(File file);

        void onFileDeselected(File file);
    }
}
