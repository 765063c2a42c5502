/*
 * Static helpers for sharing a saved file and for turning DES-encrypted Base64 text back into a
 * string. The class also holds the static fields for the page scripts that PageWebViewClient
 * injects. These fields start null and must be assigned before any facebook.com resource loads in
 * the browser.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import kotlin.jvm.internal.Intrinsics;

public final class ShareUtilsKt {
    
    public static final void shareVideo(Context context, String video_path, String package_name) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (video_path == null) {
            Intrinsics.checkNotNullParameter(video_path, "path");
            throw null;
        }
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(video_path.endsWith(".jpg") ? "image/*" : "video/*");
            // The file is exposed as a content URI from the app's FileProvider under the authority
            // <package>.fileprovider. A path outside its configured roots makes getUriForFile
            // throw, and the catch below prints the error and drops it.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(video_path)));
            // A null or empty package name leaves the chooser open to any app; otherwise only the
            // named app is targeted.
            if (!TextUtils.isEmpty(package_name)) {
                shareIntent.setPackage(package_name);
            }
            // NEW_TASK allows the share to start from a context that is not an Activity.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String decrypt(String message) {
        try {
            DESKeySpec ks = new DESKeySpec("YOUR_DES_KEY".getBytes(StandardCharsets.UTF_8));
            SecretKey generateSecret = SecretKeyFactory.getInstance("DES").generateSecret(ks);
            // Flag 0 is Base64.DEFAULT.
            byte[] decoded = Base64.decode(message, 0);
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE; the transformation "DES" uses the provider's default
            // mode and padding.
            cipher.init(2, generateSecret);
            byte[] plainTextPwdBytes = cipher.doFinal(decoded);
            return new String(plainTextPwdBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, such as invalid Base64, bad padding or a key problem, the input is
            // returned unchanged, so callers cannot tell a failed decryption from a successful
            // one.
            return message;
        }
    }

    public static String decryptedScript1;
    public static String decryptedScript2;
    public static String decryptedScript3;
    public static String decryptedScript4;
    public static String decryptedScript5;
}
