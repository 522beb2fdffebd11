/*
 * Opens the system image picker as soon as it starts. It copies the chosen image to
 * upload_photo.jpg in the cache directory and returns that path under photo_path. Every exit goes
 * through finish, which clears HomeAtivity.selecting.
 */
package com.brimelin.schoolteacher.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：从相册选一张图片，复制到文件，以 "photo_path" 返回文件路径
 */
public class SelectPicActivity extends Activity {

    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the pick is cancelled, returns no data or fails to copy, no result is set, so the
        // caller gets the default cancelled result.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The file name is fixed, so each pick overwrites the previous copy.
            File photo = new File(getCacheDir(), "upload_photo.jpg");
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(photo);
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void finish() {
        HomeAtivity.selecting = false;
        super.finish();
    }
}
