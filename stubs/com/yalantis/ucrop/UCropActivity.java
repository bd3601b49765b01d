// Stand-in for uCrop's crop screen: without UI it takes the whole picked image (the callers ask for
// free-style cropping), writes it to OutputUri in the requested format and quality, and returns
// RESULT_OK with OutputUri.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        try (InputStream is = getContentResolver().openInputStream(in.getParcelableExtra("com.yalantis.ucrop.InputUri"));
             OutputStream os = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                     : getContentResolver().openOutputStream(output)) {
            Bitmap image = BitmapFactory.decodeStream(is);
            String format = in.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
            image.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                    in.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90), os);
            setResult(RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
