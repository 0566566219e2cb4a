/*
 * Home screen with five entry points: camera preview, gallery pick, saved photos, settings and a
 * store link. Every entry except the store link shows an ad through AdManager.show first and
 * passes the real action as its callback. On create it binds views, paints the menu labels with
 * one shared gradient, initialises PreferenceStore and loads BeardWarper triangle data, while
 * OpenCV is started on every resume. The gallery, saved-photo and camera flows hand their
 * permission request to PermissionHelper, and permission results are forwarded back to it. The
 * @NeedsPermission methods are the guarded actions, and a picked image becomes a file path passed
 * to BeardEditorActivity.
 */
package photo.editor.beard.app;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import com.adsmodule.AdManager;

import facetechstudio.photo.editor.beard.app.R;

import java.io.IOException;
import java.util.Locale;

import photo.editor.beard.app.base.BaseCalligraphyActivity;
import photo.editor.beard.app.beardeditor.BeardEditorActivity;
import photo.editor.beard.app.filter.BeardWarper;
import photo.editor.beard.app.filter.PreferenceStore;
import photo.editor.beard.app.filter.UriPathResolver;
import photo.editor.beard.app.livepreview.LivePreviewActivity;
import photo.editor.beard.app.myphoto.MyPhotoActivity;

@RuntimePermissions
public class MainActivity extends BaseCalligraphyActivity {
    /**
     * Request code that onActivityResult matches to recognise the result of the gallery pick.
     */
    private static final int REQUEST_PICK_IMAGE = 0;
    /**
     * Intent extra key under which the picked image's file path goes to BeardEditorActivity; it is
     * public, so other classes can read it with the same key.
     */
    public static final String EXTRA_IMAGE_PATH = "image_path";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvFromCamera)
    TextView tvFromCamera;
    @BindView(R.id.tvFromPhoto)
    TextView tvFromPhoto;
    @BindView(R.id.tvMyPhoto)
    TextView tvMyPhoto;
    @BindView(R.id.tvMoreApp)
    TextView tvMoreApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.app_name);

        // Gradient color
        LinearGradient gradient = new LinearGradient(0, 0, 0, 50,
                new int[]{ContextCompat.getColor(this, R.color.gradient_text_start),
                        ContextCompat.getColor(this, R.color.gradient_text_end)},
                new float[]{0, 1}, Shader.TileMode.CLAMP);
        // The gradient runs vertically from y=0 to y=50 pixels with CLAMP, so glyph pixels below
        // 50 keep the end colour; one shader instance is shared by all four labels' paints.
        tvFromCamera.getPaint().setShader(gradient);
        tvFromPhoto.getPaint().setShader(gradient);
        tvMyPhoto.getPaint().setShader(gradient);
        tvMoreApp.getPaint().setShader(gradient);
        // Set up before any flow can start, and given the application context, whose lifetime is
        // not tied to this activity.
        PreferenceStore.getInstance().init(getApplicationContext());


        // Triangle data is loaded on each create; an IOException is only printed, and onCreate
        // carries on so the screen still opens.
        try {
            BeardWarper.getInstance().loadTriangles(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initOpenCv comes from the base activity and runs on every return to this screen, not
        // just once at creation.
        initOpenCv();
    }

    @Override
    protected void onOpenCvError(int status) {
        super.onOpenCvError(status);
        // Any OpenCV connection failure becomes an unchecked exception thrown out of this
        // callback, with the status in the message, e.g. status 2 gives "status = 2"; Locale.US
        // keeps the digits ASCII whatever the device locale.
        throw new RuntimeException(String.format(Locale.US, "OpenCV Manager connect failed, status = %d", status));
    }

    @OnClick(R.id.cardFromPhoto)
    void onGalleryClick() {
        // The ad comes first; startGalleryFlow is passed as the callback, so the gallery flow
        // continues from AdManager rather than from this method.
        AdManager.getInstance().show(this, this::startGalleryFlow);
    }

    private void startGalleryFlow() {
        // The picker is not opened here; the request goes through PermissionHelper, and pickImage
        // below declares the storage permissions it needs.
        PermissionHelper.requestPickImage(this);
    }

    @OnClick(R.id.cardMyPhoto)
    void onMyPhotoClick() {
        AdManager.getInstance().show(this, this::startMyPhotoFlow);
    }

    private void startMyPhotoFlow() {
        PermissionHelper.requestStorage(this);
    }

    @OnClick(R.id.imgSettings)
    void onSettingsClick() {
        AdManager.getInstance().show(this, this::openSettings);
    }

    private void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }


    @OnClick(R.id.cardCamera)
    void onCameraClick() {
        AdManager.getInstance().show(this, this::startCameraFlow);
    }

    private void startCameraFlow() {
        PermissionHelper.requestCamera(this);
    }


    @OnClick(R.id.cardMoreApp)
    void onMoreAppClick() {
        // Explicit start to play store
        try {
            // Tries the store app's market: scheme first; if no installed app handles it,
            // startActivity throws ActivityNotFoundException and the same publisher listing opens
            // as a web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }
    }


    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.choose_image)),
                REQUEST_PICK_IMAGE);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openMyPhoto() {
        startActivity(new Intent(this, MyPhotoActivity.class));
    }

    /**
     * Live preview needs the camera as well as both storage permissions.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void openLivePreview() {
        startActivity(new Intent(this, LivePreviewActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful gallery pick is handled; cancelled picks and other request codes get
        // nothing beyond the base class call above.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // The content Uri is first resolved to a real file path; when that gives null, the
            // content is copied to a temp file and that path is sent to the editor instead.
            String filePath = UriPathResolver.getPath(this, data.getData());
            if (filePath == null) {
                filePath = UriPathResolver.copyUriToTempPath(this, data.getData());
            }

            // New activity with image path
            Intent startEditor = new Intent(this, BeardEditorActivity.class);
            startEditor.putExtra(EXTRA_IMAGE_PATH, filePath);
            startActivity(startEditor);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the base handling, the request code and grant results go to PermissionHelper,
        // which issued the requests.
        PermissionHelper.onPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back press shows an ad first and the exit confirmation only afterwards; Cancel has a
        // null listener, so the dialog just closes and the app stays open.
        AdManager.getInstance().show(this, new AdManager.AdClosedListener() {
            @Override
            public void onAdClosed() {
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.exit_confirm)
                        .setPositiveButton(R.string.exit, this::exitApp)
                        .setNegativeButton(R.string.cancel, null)
                        .create()
                        .show();
            }

            private void exitApp(DialogInterface dialog, int which) {
                // MainActivity.super is needed because a plain super here would mean the anonymous
                // listener; it skips this override and runs the default back handling, which
                // finishes the activity.
                MainActivity.super.onBackPressed();
            }
        });
    }
}
