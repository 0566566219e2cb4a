/*
 * Lists the sub-folders and photos of the app's picture folder in a two-column grid and lets the
 * user open, select, delete and share them. LoadImagesTask reads the folder off the main thread,
 * then refills the shared images list and refreshes the adapter, the empty message and the
 * progress bar. A long click turns on selection mode, which moves the toolbar title aside, shows
 * the selected count and reveals the action icons; cancel, back, an emptied selection and a
 * finished delete all turn it off the same way. Opening a folder reloads the grid for that
 * sub-path, and back from inside any folder returns to the root folder.
 */
package photo.editor.beard.app.myphoto;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adsmodule.AdManager;

import facetechstudio.photo.editor.beard.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import photo.editor.beard.app.assets.AppConstants;
import photo.editor.beard.app.filter.FileManager;
import photo.editor.beard.app.model.Image;

public class MyPhotoActivity extends AppCompatActivity {
    /**
     * Extra key under which the chosen file path is sent to ViewPhotoActivity.
     */
    public static final String EXTRA_IMAGE_PATH = "key_image_path";
    private static final String TAG = MyPhotoActivity.class.getName();

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.layout_empty_message)
    ConstraintLayout layout_message;

    @BindView(R.id.ln_action)
    LinearLayout lnAction;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layout_toolbar)
    ConstraintLayout layout_toolbar;

    @BindView(R.id.imgSelect)
    ImageView imgSelect;
    @BindView(R.id.imgRemove)
    ImageView imgRemove;
    @BindView(R.id.imgShare)
    ImageView imgShare;

    private MyPhotoAdapter adapter;
    /**
     * The one list instance the adapter is given; each load clears and refills it instead of
     * replacing it.
     */
    private List<Image> images = new ArrayList<>();
    private static final int REQUEST_CODE = 0;
    /**
     * Kept in step with the adapter's own selection flag; each change sets both, then calls
     * setToolbarMode.
     */
    private boolean selectionMode;
    /**
     * Tracks a single level: any folder opened from the grid sets it, and back always reloads the
     * root rather than a parent folder.
     */
    private boolean inFolder = false;
    /**
     * Path relative to the pictures directory, used to build the sub-path when a folder tile is
     * clicked.
     */
    private String currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        ButterKnife.bind(this);

        // The adapter is created before the RecyclerView setup so that setAdapter receives a
        // non-null adapter.
        setupAdapter();
        setupRecyclerView();
        // The root folder is named by the app constant and resolved under the public pictures
        // directory inside LoadImagesTask.
        loadFolder(AppConstants.APP_NAME);
        setToolbarMode(false);
    }

    private Transition createBoundsTransition() {
        final Transition changeBounds = new ChangeBounds();
        // 200 ms ease-in-out animation for the toolbar constraint changes.
        changeBounds.setDuration(200);
        changeBounds.setInterpolator(new AccelerateDecelerateInterpolator());
        return changeBounds;
    }

    private void loadFolder(String folderPath) {
        currentFolder = folderPath;
        // The empty String[] is passed as the varargs array itself, so the (String[]) cast in
        // doInBackground succeeds; the task reads its path from its field, not from these params.
        new LoadImagesTask(folderPath).execute(new String[0]);
    }

    private void setupAdapter() {
        adapter = new MyPhotoAdapter(this);

        adapter.setImages(images);
        adapter.setListener(new MyPhotoAdapter.OnPhotoActionListener() {
            @Override
            public void onItemClick(int position, final Image image) {
                // In selection mode a click only flips that tile's selection and redraws its
                // holder if it is on screen; a holder scrolled out of view is rebound later.
                if (adapter.isSelectionMode()) {
                    adapter.toggleSelection(position);
                    final MyPhotoAdapter.WatermarkImageViewHolder viewHolder = (MyPhotoAdapter.WatermarkImageViewHolder) mRecyclerView.
                            findViewHolderForAdapterPosition(position);

                    if (viewHolder != null) {
                        viewHolder.refreshSelection();
                    }
                } else if (image instanceof PhotoFolder) {
                    // For example, with currentFolder "App" and a folder tile named "Trip", this
                    // loads "App/Trip".
                    loadFolder(currentFolder + "/" + image.name);
                    inFolder = true;
                } else {
                    final Intent intent = new Intent(MyPhotoActivity.this, ViewPhotoActivity.class);
                    intent.putExtra(EXTRA_IMAGE_PATH, image.path);
                    // The result is checked in onActivityResult so the viewer can close this
                    // screen as well.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

            @Override
            public void onItemLongClick(int position, Image image) {
                // Only the first long click switches modes; every long click, the first included,
                // also selects the pressed tile.
                if (!selectionMode) {
                    selectionMode = true;
                    setToolbarMode(selectionMode);
                    adapter.setSelectionMode(selectionMode);
                }

                adapter.selectItem(position);
            }

            @Override
            public void onSelectionChanged(int size) {
                // Deselecting the last item calls onBackPressed, which exits selection mode
                // because selectionMode is true at that point.
                if (size == 0) {
                    onBackPressed();
                } else {
                    // Shows the count, e.g. three selected tiles make the title "3".
                    tvTitle.setText(String.valueOf(size));
                }
            }


        });

        selectionMode = false;
    }

    private void setToolbarMode(boolean selectionMode) {
        // Clones the toolbar's current constraints so only the title anchors and action-row
        // visibility change.
        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout_toolbar);
        if (selectionMode) {
            // Selection mode drops the title's end anchor and pins its start to the back icon, so
            // it sits left beside the cancel icon.
            imgBack.setImageResource(R.drawable.ic_cancel);
            constraintSet.setVisibility(lnAction.getId(), View.VISIBLE);
            constraintSet.clear(tvTitle.getId(), ConstraintSet.END);
            constraintSet.connect(tvTitle.getId(), ConstraintSet.START, imgBack.getId(), ConstraintSet.END);
        } else {
            // Normal mode restores the screen title and the select-all icon and anchors the title
            // to both parent edges, which centres it.
            tvTitle.setText(R.string.my_photo);
            imgBack.setImageResource(R.drawable.ic_back);
            imgSelect.setImageResource(R.drawable.ic_select_all);
            // The tag records which select-all icon is shown, because onSelectAllClick compares it
            // with the drawable ids to decide between select and deselect.
            imgSelect.setTag(R.drawable.ic_select_all);
            constraintSet.setVisibility(lnAction.getId(), View.GONE);
            constraintSet.clear(tvTitle.getId(), ConstraintSet.START);
            constraintSet.clear(tvTitle.getId(), ConstraintSet.END);
            constraintSet.connect(tvTitle.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(tvTitle.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        }
        // The transition must begin before applyTo so that the constraint change animates instead
        // of jumping.
        TransitionManager.beginDelayedTransition(layout_toolbar, createBoundsTransition());
        constraintSet.applyTo(layout_toolbar);
    }

    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            setEmptyMessageVisible(true);
        } else {
            setEmptyMessageVisible(false);
        }
    }

    private void setEmptyMessageVisible(boolean visible) {
        // INVISIBLE keeps the message's layout space reserved while hidden.
        layout_message.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void deleteImage(int position, Image image) {
        File imageFile = new File(image.path);

        if (image instanceof PhotoFolder) {
            // Children are listed before the recursive delete so that each removed file can still
            // be reported to the media scanner afterwards.
            File[] fileList = imageFile.listFiles();
            FileManager.getInstance(this).deleteRecursive(imageFile);
            if (fileList != null) {
                for (File file : fileList) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                }
            }
            // The folder tile is removed without checking the delete result, whereas a file tile
            // is removed only when delete() returns true.
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        } else if (imageFile.delete()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
            sendBroadcast(intent);
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        // Two columns, vertical scrolling, not reversed.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2,
                RecyclerView.VERTICAL,
                false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Seeds the tag before any click, since onSelectAllClick calls equals on it.
        imgSelect.setTag(R.drawable.ic_select_all);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Finishes this screen only when the viewer returns RESULT_OK with the go-home flag
            // set to true; any other result keeps the grid open.
            if (data.hasExtra(ViewPhotoActivity.GO_HOME_KEY))
                if (data.getBooleanExtra(ViewPhotoActivity.GO_HOME_KEY, false))
                    finish();
        }
    }


    @OnClick(R.id.imgSelect)
    void onSelectAllClick() {
        // The tag holds a boxed Integer, so equals compares it with the boxed drawable id.
        if (imgSelect.getTag().equals(R.drawable.ic_select_all)) {
            adapter.selectAll();
            imgSelect.setImageResource(R.drawable.ic_un_selectall);
            imgSelect.setTag(R.drawable.ic_un_selectall);

        } else {
            adapter.deselectAll();
            imgSelect.setImageResource(R.drawable.ic_select_all);
            imgSelect.setTag(R.drawable.ic_select_all);
        }

    }

    @OnClick(R.id.imgRemove)
    void onRemoveClick() {
        // Locale.US keeps the count in ASCII digits; the resource string carries a format
        // placeholder that receives the number of selected items.
        final String text = String.format(Locale.US,
                getResources().getString(R.string.delete_confirm_content_with_number),
                adapter.getSelectedImages().size());
        new AlertDialog.Builder(MyPhotoActivity.this)
                .setMessage(text)
                .setPositiveButton(R.string.delete, (dialog, which) -> confirmDelete(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    private void confirmDelete(DialogInterface dialog, int which) {
        for (Image image : adapter.getSelectedImages()) {
            final File imageFile = new File(image.path);
            // A folder is deleted recursively and dropped from the list whatever the outcome, with
            // one scanner broadcast for the folder path.
            if (image instanceof PhotoFolder) {
                FileManager.getInstance(this).deleteRecursive(imageFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
                sendBroadcast(intent);
                adapter.remove(image);
            } else {
                // A file stays listed if delete() fails, so the grid only loses items that are
                // really gone.
                if (imageFile.delete()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
                    sendBroadcast(intent);
                    adapter.remove(image);
                }
            }
        }
        // Updates the empty message before leaving selection mode, because the delete may have
        // emptied the grid.
        updateEmptyState();

        selectionMode = false;
        setToolbarMode(selectionMode);
        adapter.setSelectionMode(selectionMode);
    }

    @OnClick(R.id.imgShare)
    void onShareClick() {
        List<String> pathList = new ArrayList<>();
        for (Image image : adapter.getSelectedImages()) {
            if (image instanceof PhotoFolder) {
                // A selected folder is shared as its direct files, newest first, not as the folder
                // itself.
                pathList.addAll(listFolderPaths((PhotoFolder) image));
            } else {
                pathList.add(image.path);
            }
        }
        shareImages(pathList);
    }

    @OnClick(R.id.imgBack)
    void onBackClick() {
        // In selection mode the cancel icon only ends selection; otherwise it acts as the system
        // back button.
        if (selectionMode) {
            selectionMode = false;
            setToolbarMode(selectionMode);
            adapter.setSelectionMode(selectionMode);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in three steps: leave selection mode, else leave a folder for the root,
        // else show an ad and finish when it closes.
        if (selectionMode) {
            selectionMode = false;
            setToolbarMode(selectionMode);
            adapter.setSelectionMode(selectionMode);
        } else if (inFolder) {
            loadFolder(AppConstants.APP_NAME);
            inFolder = false;
        } else {
            // finish runs in the ad-closed callback, so the screen stays open until the ad manager
            // reports the ad closed.
            AdManager.getInstance().showAd(this, new AdManager.AdClosedListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        }
    }

    private List<Image> listFolderImages(PhotoFolder photoFolder) {
        List<Image> images = new ArrayList<>();
        File folderPath = new File(photoFolder.path);

        if (!folderPath.exists()) {
            // mkdir creates only the last path element, so a missing parent leaves the folder
            // absent and the listing empty.
            folderPath.mkdir();
        }


        List<File> fileList = FileManager.getInstance(this).listFilesOnly(folderPath);
        Collections.sort(fileList, (file1, file2) -> compareFolderImagesByDate(file1, file2));
        for (File file : fileList) {
            // The file's hashCode serves as the item id, and false is the initial flag passed to
            // Image.
            Image image = new Image(file.hashCode(), file.getName(), file.getPath(), false);
            images.add(image);
        }

        return images;
    }

    // Newest first
    private static int compareFolderImagesByDate(File o1, File o2) {
        // Returns the sign of the difference rather than casting the long to int, so large time
        // gaps cannot wrap around. For example, times 2000 and 1000 give diff 1000, so -1 puts the
        // newer file first.
        long diff = o1.lastModified() - o2.lastModified();
        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Builds the same newest-first order as listFolderImages, but returns paths only, for sharing.
     */
    private List<String> listFolderPaths(PhotoFolder photoFolder) {
        List<String> newImages = new ArrayList<>();
        File folderPath = new File(photoFolder.path);

        if (!folderPath.exists()) {
            folderPath.mkdir();
        }

        List<File> fileList = FileManager.getInstance(this).listFilesOnly(folderPath);
        Collections.sort(fileList, (file1, file2) -> compareByDateDescending(file1, file2));
        for (File file : fileList) {
            newImages.add(file.getPath());
        }

        return newImages;
    }


    private static int compareByDateDescending(File o1, File o2) {
        long diff = o1.lastModified() - o2.lastModified();
        if (diff > 0) {
            return -1;
        } else if (diff == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Raw AsyncTask: onPreExecute and onPostExecute run on the main thread, doInBackground on a
     * worker thread.
     */
    class LoadImagesTask extends AsyncTask {

        private String folderPath;

        public LoadImagesTask(String path) {
            this.folderPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and hidden in showImages once the grid is
            // filled.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadImages((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            showImages((List<Image>) o);
        }

        protected List<Image> loadImages(String... params) {
            List<Image> newImages = new ArrayList<>();
            // Resolves the folder under the public pictures directory, or under the external
            // storage root when that is null.
            File externalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            if (externalPath == null) {
                externalPath = Environment.getExternalStorageDirectory();
            }

            File folderPath = new File(externalPath, this.folderPath);

            if (!folderPath.exists()) {
                folderPath.mkdir();
            }

            // Add folder
            File[] listFile = folderPath.listFiles();
            if (listFile != null) {
                for (File file : listFile) {
                    if (file.isDirectory()) {
                        PhotoFolder photoFolder = new PhotoFolder(file.hashCode(), file.getName(), file.getPath(), false);
                        newImages.add(photoFolder);
                    }
                }
            }

            // Add photo
            List<File> fileList = FileManager.getInstance(MyPhotoActivity.this).listFilesOnly(folderPath);

            // Photos follow the folders, newest first, by the same sign-based comparison as the
            // other comparators.
            Collections.sort(fileList, (file1, file2) -> compareByDateDesc(file1, file2));

            for (File file : fileList) {
                Image image = new Image(file.hashCode(), file.getName(), file.getPath(), false);
                newImages.add(image);
            }

            return newImages;
        }

        private int compareByDateDesc(File o1, File o2) {
            long diff = o1.lastModified() - o2.lastModified();
            if (diff > 0) {
                return -1;
            } else if (diff == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        protected void showImages(List<Image> newImages) {
            super.onPostExecute(newImages);
            // Refills the shared list in place, on the main thread, before notifying the adapter,
            // so the list never changes during a background read.
            images.clear();
            images.addAll(newImages);

            adapter.setImages(images);
            adapter.notifyDataSetChanged();

            // Runs after the refresh, so the empty message matches the new item count.
            updateEmptyState();
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void shareImages(List<String> imagePaths) {
        //Prepare list of files to send
        final ArrayList<Uri> files = new ArrayList<>();
        for (String path : imagePaths) {
            // Each path becomes a content URI through FileProvider; the authority string has to
            // match the provider that the app declares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "facetechstudio.photo.editor.beard.app.provider",
                    new File(path));
            files.add(uri);
        }

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // Lets the receiving app read the content URIs without file permissions.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.a_photo));
        // Adds a subject and a fixed promotional text line next to the streams.
        intent.putExtra(Intent.EXTRA_TEXT, "Photo made by\n https://play.google.com/store/apps/details?id=com.example.photoapp");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Opens the chooser only when some app can handle ACTION_SEND_MULTIPLE, which avoids an
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share_with)));
        }
    }
}
