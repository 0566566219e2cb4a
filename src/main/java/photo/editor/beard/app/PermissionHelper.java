/*
 * Routes three features of MainActivity through a runtime permission check. Each request method
 * opens its feature at once when every listed permission is already granted; otherwise it asks the
 * system, passing that feature's own request code. The activity must hand its permission results
 * to onPermissionsResult, which maps the code back to the same feature and opens it only if all
 * permissions were granted.
 */
package photo.editor.beard.app;

import android.Manifest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
	/**
	 * The three request codes must stay distinct, since onPermissionsResult tells the features
	 * apart by the code alone.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int REQUEST_READ_STORAGE = 1;
	private static final int REQUEST_PICK_IMAGE = 2;

	/**
	 * The camera feature needs storage access too, so this set is the storage set plus CAMERA.
	 */
	private static final String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] STORAGE_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] PICK_IMAGE_PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private PermissionHelper() {

	}

	static void requestPickImage(@NonNull MainActivity activity) {
		boolean isGranted = PermissionUtils.hasSelfPermissions(activity, PICK_IMAGE_PERMISSIONS);

		if (isGranted) {
			activity.pickImage();
		} else {
			ActivityCompat.requestPermissions(activity, PICK_IMAGE_PERMISSIONS, REQUEST_PICK_IMAGE);
		}
	}

	static void requestStorage(@NonNull MainActivity activity) {
		boolean isGranted = PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS);

		if (isGranted) {
			activity.openMyPhoto();
		} else {
			ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_READ_STORAGE);
		}
	}

	static void requestCamera(@NonNull MainActivity activity) {
		boolean isGranted = PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS);

		if (isGranted) {
			activity.openLivePreview();
		} else {
			ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
		}
	}

	static void onPermissionsResult(
			@NonNull MainActivity activity,
			int requestCode,
			int[] grantResults) {
		// A denial, or a code not listed here, does nothing; the user has to tap again to be asked
		// anew.
		switch (requestCode) {
			case REQUEST_CAMERA:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					activity.openLivePreview();
				}
				break;
			case REQUEST_READ_STORAGE:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					activity.openMyPhoto();
				}
				break;
			case REQUEST_PICK_IMAGE:
				if (PermissionUtils.verifyPermissions(grantResults)) {
					activity.pickImage();
				}
				break;
		}
	}
}
