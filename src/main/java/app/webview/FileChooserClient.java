/*
 * Answers web page file-input requests by launching either a camera capture or a generic content
 * picker through the fragment's activity result launchers. The page's callback and, for captures,
 * the target photo URI are stored on the fragment that owns those launchers. Any earlier pending
 * callback is resolved with null first, so only one request is outstanding.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pm.tech.iolite_wv.ui.WvFragment;

/**
 * WebChromeClient class to handle file selection callback.
 */
public final class FileChooserClient extends WebChromeClient {

    public final WvFragment fragment;

    public FileChooserClient(WvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            ValueCallback<Uri[]> uploadMessage;
            // Double check that we don't have any existing callbacks
            uploadMessage = this.fragment.filePathCallback;
            // Completing the earlier callback with null tells the web view that request was
            // cancelled; an unanswered callback would keep later file inputs from opening.
            if (uploadMessage != null) uploadMessage.onReceiveValue(null);

            this.fragment.filePathCallback = filePathCallback;

            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                WvFragment wvFragment = this.fragment;
                Context context = wvFragment.requireContext();
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                String imageFileName = "JPEG_" + timeStamp + '_';
                // Creates the empty target file in app-private storage, named JPEG_ plus the
                // yyyyMMdd_HHmmss time and an underscore, with a generated suffix before .jpg.
                File imageFile = File.createTempFile(imageFileName, ".jpg", context.getFilesDir());

                // The authority must match a FileProvider declared for this package, or
                // getUriForFile throws IllegalArgumentException.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".IoliteFileProvider", imageFile);
                wvFragment.pendingCameraUri = path;

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, wvFragment.pendingCameraUri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                Intent pickIoliteIntent = new Intent(Intent.ACTION_CHOOSER);

                pickIoliteIntent.putExtra(Intent.EXTRA_INTENT, intent);
                ActivityResultLauncher<Intent> launcher = wvFragment.cameraLauncher;
                launcher.launch(pickIoliteIntent);
            } else {
                // A null params object or capture being disabled both land here.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to URIs that can
                // be opened as streams.
                i.setType("*/*");

                Intent pickIoliteIntent = new Intent(Intent.ACTION_CHOOSER);

                pickIoliteIntent.putExtra(Intent.EXTRA_INTENT, i);
                ActivityResultLauncher<Intent> launcher = this.fragment.fileChooserLauncher;

                launcher.launch(pickIoliteIntent);
            }
            // Returning true tells the web view the app will deliver the result through the stored
            // callback.
            return true;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as IOException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so any Throwable, including IOException from
        // createTempFile, is rethrown as is; the RuntimeException return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
