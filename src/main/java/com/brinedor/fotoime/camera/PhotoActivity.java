/*
 * Gets one image from the gallery or the camera, or shows a path passed in, previews it, and
 * shares it through the system share sheet when Send is tapped. The "type" extra picks the route:
 * "camera" and "album" first request storage and camera permission, then start an activity with
 * request code 2 or 1; any other value is treated as a file path. onActivityResult turns the
 * result into a URI, stores it in singleImageUri and selectedUris, and shows it. onClick then
 * shares either the single URI or the list and closes the activity.
 */
package com.brinedor.fotoime.camera;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.camera.media.MediaImageQuery;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class PhotoActivity extends Activity implements View.OnClickListener {
    private  String imagePath;
    private Button sendButton;
    private SimpleDraweeView previewView;

    /**
     * The file name, under the external storage root, that the camera is asked to write into.
     */
    private String  photoFileName="photo_file_name";
    private ArrayList<Uri> selectedUris;
    private  Uri singleImageUri;
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type=getIntent().getStringExtra("type");
        //打开相机
        if ("camera".equals(type)){
            captureFromCamera();
        }else if("album".equals(type)){//打开相册
            pickFromAlbum();
        }else{
            imagePath=type;
        }
        setContentView(R.layout.photoactivity);
        previewView= (SimpleDraweeView) findViewById(R.id.contentview);

        if (!TextUtils.isEmpty(imagePath)){
            previewView.setImageURI(Uri.fromFile(new File(imagePath)));
            previewView.setVisibility(View.VISIBLE);
        }else{
            previewView.setVisibility(View.GONE);
        }

        sendButton=(Button)findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        selectedUris=new ArrayList<>();

    }

    /**
     * Pick picture from gallery
     */
    public void pickFromAlbum(){
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) {
                        // If permission is denied, nothing is started and the activity stays open
                        // with the preview hidden.
                        if (granted) {
                            try {
                                // 选择一张照片
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // Request code 1 tells onActivityResult this is a gallery pick.
                                startActivityForResult(intent, 1);
                            }catch (Exception e){
                                finish();
                            }
                        }
                    }
                });
    }


    /**
     * Take picture from camera
     */
    public void captureFromCamera(){
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) {
                        try {
                            if (granted) {
                                // 判断存储卡是否可以用，可用进行存储
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (AnalyticsUtils.hasSdCard()) {
                                    photoFile = new File(Environment.getExternalStorageDirectory(),
                                            photoFileName);

                                    Uri imageUri = null;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        ContentValues contentValues = new ContentValues(1);
                                        contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    }else{
                                        imageUri = Uri.fromFile(photoFile);
                                    }
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                }
                                // Request code 2 marks a camera capture. Without a storage card no
                                // EXTRA_OUTPUT is set and photoFile stays null.
                                startActivityForResult(intent, 2);
                            }
                        }catch (Exception e){
                            finish();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                // singleImageUri is set only by a gallery pick; when present, it is shared alone
                // and the list is ignored.
                if (singleImageUri!=null){
                    shareSingleImage(singleImageUri);
                    singleImageUri=null;
                }else{
                    shareMultipleImages(selectedUris);
                }
                // Both selections are dropped before the activity closes, so nothing carries over.
                selectedUris.clear();
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // resultCode is not checked here; a cancelled pick normally returns null data,
                // which hides the preview but keeps earlier selections.
                if (data != null) {
                    singleImageUri=data.getData();
                    selectedUris.add(singleImageUri);
                    previewView.setImageURI(singleImageUri);
                    previewView.setVisibility(View.VISIBLE);
                } else {
                    previewView.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Without external storage the camera was given no file, so its newest image is used.
                if (photoFile == null || !AnalyticsUtils.canUseCaptureFile()) {
                    try {
                        photoFile =new File(MediaImageQuery.queryLatestImage().path);
                    } catch (Exception e) {//no files in camera dir
                        finish();
                        return;
                    }
                }
                Uri latestImgUri=null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The authority must match a FileProvider declared in the manifest, and
                    // photoFile must lie under one of its configured paths, or getUriForFile
                    // throws.
                    latestImgUri = FileProvider.getUriForFile(this, "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", photoFile);
                }else{
                    latestImgUri = Uri.fromFile(photoFile);
                }
                selectedUris.add(latestImgUri);
                previewView.setImageURI(latestImgUri);
                previewView.setVisibility(View.VISIBLE);
                break;
        }
    }

    //分享单个图片
    private void shareSingleImage( Uri selectedUri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // NEW_TASK starts the share target in its own task, since this activity finishes right
            // after.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, selectedUri);
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    //多个图片分享
    private void shareMultipleImages(ArrayList<Uri> selectedUris) {

        try {
            // An empty list shares nothing, for example after a gallery pick that returned no
            // data.
            if (selectedUris.size() == 0) {
                return;
            }
            // A separate list, so the clear() in onClick does not empty the list held by the
            // intent.
            ArrayList<Uri> fileUris = new ArrayList<>();
            for (int i = 0; i < selectedUris.size(); i++) {
                fileUris.add(selectedUris.get(i));
            }

            // One URI uses ACTION_SEND with a single EXTRA_STREAM; three URIs use
            // ACTION_SEND_MULTIPLE with the whole list as a parcelable array.
            Intent shareIntent = new Intent(fileUris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE
                    : Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (fileUris.size() != 1) {
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
            }
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

}
